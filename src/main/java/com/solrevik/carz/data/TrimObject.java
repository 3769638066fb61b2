/*
 * Holds one trim's specification fields as strings and renders them as an UPDATE or an INSERT on
 * the Trims table, quoting each value through the private helpers. The two statements treat id and
 * modelId differently. The update writes modelId with sqlNumber and matches _Id against a quoted
 * id. The insert writes id with sqlNumber and modelId as a quoted string.
 */
package com.solrevik.carz.data;

public class TrimObject
{
	public String id;
	public String modelId;
    public String name;
    public String msrp;
    public String engine;
    public String horsePower;
    public String transmition;
    public String fuel;
    public String torque;
    public String driveLine;
    public String topSpeed;
    public String to60;
    public String body;
    
	/**
	 * Quotes the value and doubles embedded quotes, so O'Neil becomes 'O''Neil'. A null prints as
	 * 'null'.
	 */
	private static String sqlString( String value )
	{
		return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
	}
	
	/**
	 * Yields a bare NULL for null and a quoted string for anything else.
	 */
	private static String sqlNumber( String value )
	{
		return value == null ? "NULL" : sqlString( value );
	}
	
	/**
	 * Sets every column except _Id on the matching row. Because id goes through sqlString, a null
	 * id gives WHERE _Id = 'null' rather than NULL.
	 */
	public String toSqlUpdateString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "UPDATE Trims SET Model_Id = ");
		builder.append( sqlNumber( modelId ) );
		builder.append( " ,Name = " );
		builder.append( sqlString( name ) );
		builder.append(",MSRP = " );
		builder.append( sqlString( msrp ) );
		builder.append(",Standard_Engine = " );
		builder.append( sqlString( engine ) );
		builder.append(",Horsepower_RPM = " );
		builder.append( sqlString( horsePower ) );
		builder.append(" ,Standard_Transmission = " );
		builder.append( sqlString( transmition ) );
		builder.append(",Fuel_Economy_City_Hwy = " );
		builder.append( sqlString( fuel ) );
		builder.append(",Torque_RPM = " );
		builder.append( sqlString( torque ) );
		builder.append(",Driveline = " );
		builder.append( sqlString( driveLine ) );
		builder.append(",Top_speed = " );
		builder.append( sqlString( topSpeed ) );
		builder.append(" ,To_60_mhp = " );
		builder.append( sqlString( to60 ) );
		builder.append(" ,Body_Style = " );
		builder.append( sqlString( body ) );
		builder.append(" WHERE _Id = ");
		builder.append( sqlString( id ) );
		
		return builder.toString();
	}
	
	/**
	 * Thirteen columns and thirteen values appear in matching order. Only id can become NULL here,
	 * while a null modelId is written as 'null'.
	 */
	public String toSqlInsertString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "INSERT INTO Trims (_Id,");
		builder.append( "Model_Id,Name,MSRP,Standard_Engine ,Horsepower_RPM,");
		builder.append( "Standard_Transmission ,Fuel_Economy_City_Hwy,Torque_RPM ," );
		builder.append( "Driveline,Top_speed ,To_60_mhp ,Body_Style) VALUES (" );
		builder.append( sqlNumber( id ) );
		builder.append( "," );
		builder.append( sqlString( modelId ) );
		builder.append( "," );
		builder.append( sqlString( name ) );
		builder.append( " ," );
		builder.append( sqlString( msrp ) );
		builder.append( " ," );
		builder.append( sqlString( engine ) );
		builder.append( " ," );
		builder.append( sqlString( horsePower ) );
		builder.append( "," );
		builder.append( sqlString( transmition ) );
		builder.append( "," );
		builder.append( sqlString( fuel ) );
		builder.append( " ," );
		builder.append( sqlString( torque ) );
		builder.append( "," );
		builder.append( sqlString( driveLine ) );
		builder.append( "," );
		builder.append( sqlString( topSpeed ) );
		builder.append( "," );
		builder.append( sqlString( to60 ) );
		builder.append( "," );
		builder.append( sqlString( body ) );
		builder.append( ")" );

		return builder.toString();
	}
}
