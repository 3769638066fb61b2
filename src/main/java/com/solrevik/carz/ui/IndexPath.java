/*
 * Mutable section and row pair, both zero by default; copy returns a separate instance.
 */
package com.solrevik.carz.ui;

public class IndexPath {

	public int row=0;
	public int section=0;
	
	public IndexPath()
	{}
	
	public IndexPath(int section,int row)
	{
		this.row=row;
		this.section=section;
	}
	
	public IndexPath copy()
	{
		return new IndexPath(section,row);
	}
}
