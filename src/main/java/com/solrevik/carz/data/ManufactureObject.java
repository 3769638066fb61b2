/*
 * Holds one manufacturer's fields and renders them as an INSERT OR REPLACE into Manufactures, so a
 * row that conflicts on a unique key is replaced. toString returns the name for display.
 */
package com.solrevik.carz.data;

public class ManufactureObject
{
	public String id;
	public String name;
	public String imageId;
	public String description;
	public String active;
	
	public ManufactureObject()
	{
		id = "";
		name = "";
		imageId = "";
		description = "";
		active = "";
	}
	
	/**
	 * Only id and imageId go through sqlNumber, so those two alone can become NULL. The other
	 * three values are always quoted.
	 */
	public String toSqlString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "INSERT OR REPLACE INTO Manufactures (Manufacture_Id, Manufacture_Name, Manufacture_Image, Manufacture_Description, Active) VALUES (" );
		builder.append( sqlNumber( id ) );
		builder.append( "," );
		builder.append( sqlString( name ) );
		builder.append( "," );
		builder.append( sqlNumber( imageId ) );
		builder.append( "," );
		builder.append( sqlString( description ) );
		builder.append( ", " );
		builder.append( sqlString( active ) );
		builder.append( ")" );

		return builder.toString();
	}
	
	private static String sqlString( String value )
	{
		return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
	}
	
	private static String sqlNumber( String value )
	{
		return value == null ? "NULL" : sqlString( value );
	}
	
	@Override
	public String toString() 
	{
		return name;
	}
}
