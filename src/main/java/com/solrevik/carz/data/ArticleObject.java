/*
 * Carries one article's fields as strings and turns them into SQL INSERT and UPDATE statements for
 * the Articles table. Each value is embedded in the statement as a quoted literal built by the two
 * private helpers, so the result is a complete statement string with no bound parameters.
 */
package com.solrevik.carz.data;

public class ArticleObject
{
	public String id;
	public String name;
	public String mainImage;
	public String allImages;
	public String pages;
	public String firstPageImage;
	public String date;
	public String active;
	public String review;
	
	/**
	 * Every field except review starts as an empty string, so a fresh object produces '' literals
	 * in the generated SQL rather than NULL or 'null'.
	 */
	public ArticleObject()
	{
		id = "";
	    name = "";
	    mainImage = "";
	    allImages = "";
	    pages = "";
	    firstPageImage = "";
	    date = "";
	    active = "";
	}
	
	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes
	 * 'O''Neil'. A null becomes 'null' because String.valueOf renders null that way.
	 */
	private static String sqlString( String value )
	{
		return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
	}
	
	/**
	 * Only null gets special handling and yields the bare keyword NULL. Any other value, numeric
	 * or not, comes out as a quoted string through sqlString.
	 */
	private static String sqlNumber( String value )
	{
		return value == null ? "NULL" : sqlString( value );
	}
	
	/**
	 * Columns and values are listed in the same order, and id is the only value that can become
	 * NULL.
	 */
	public String toSqlInsertString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "INSERT INTO Articles (_Id ,Name ,Date ,First_Page_Image,Main_Image ,All_Images ,Pages_Set,Active) VALUES (" );
		builder.append( sqlNumber( id ) );
		builder.append( "," );
		builder.append( sqlString( name ) );
		builder.append( "," );
		builder.append( sqlString( date ) );
		builder.append( "," );
		builder.append( sqlString( firstPageImage ) );
		builder.append( "," );
		builder.append( sqlString( mainImage ) );
		builder.append( "," );
		builder.append( sqlString( allImages ) );
		builder.append( "," );
		builder.append( sqlString( pages ) );
		builder.append( "," );
		builder.append( sqlString( active ) );
		builder.append( ")" );

		return builder.toString();
	}
	
	/**
	 * Rewrites every column except _Id on the matching row. A null id gives WHERE _Id = NULL,
	 * which matches no row in SQL.
	 */
	public String toSqlUpdateString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "UPDATE Articles SET Name = " );
		builder.append( sqlString( name ) );
		builder.append(", Date = " );
		builder.append( sqlString( date ) );
		builder.append(", First_Page_Image = " );
		builder.append( sqlString( firstPageImage ) );
		builder.append(", Main_Image = " );
		builder.append( sqlString( mainImage ) );
		builder.append(", All_Images = " );
		builder.append( sqlString( allImages ) );
		builder.append(", Pages_Set = " );
		builder.append( sqlString( pages ) );
		
		builder.append(", Active = " );
		builder.append( sqlString( active ) );
		
		builder.append(" WHERE _Id = ");
		builder.append( sqlNumber( id ) );
		
		return builder.toString();
	}
}
