package com.dramerio.child.net;

/**
 * Base of the API request tasks that RequestManager runs.
 */
public abstract class BaseRequestTask {
}
