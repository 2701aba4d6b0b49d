/*
 * Result with no fields beyond BaseModel's status, info, content and extra.
 */
package com.dramerio.child.model;

public class EmptyResult extends BaseModel
{

}
