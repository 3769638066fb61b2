/*
 * Holds one keyword's name and id as public strings.
 */
package com.solrevik.carz.data;

public class KeywordObject 
{
	public String Name;
	public String Id;
}
