/*
 * Declares the operations a list view asks of its adapter: the row count, row and drop-down views,
 * and registering or removing data-set observers.
 */
package com.dramerio.child.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ListAdapterContract {
	
	int getCount();
	
	View getView(int position, View v, ViewGroup parent);
	
	View getDropDownView(View v, ViewGroup parent);
	
	void registerDataSetObserver(DataSetObserver obs);

    void unregisterDataSetObserver(DataSetObserver obs);
}
