/*
 * Holds one comment's uid, name, text and date as public strings.
 */
package com.solrevik.carz.data;

public class CommentObject 
{
	public String uid;
	public String name;
	public String text;
	public String date;
}
