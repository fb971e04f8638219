/*
 * JSONObject whose getters return a default for an absent key instead of throwing. The defaults
 * are false, -1, an empty array, an empty object and an empty string. A present key with the wrong
 * type still reaches the superclass and can throw JSONException.
 */
package com.tencent.agsdk.libware.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject
{
	public SafeJSONObject( String string ) throws JSONException
	{
		super( string );
	}

	public SafeJSONObject( )
	{
		super( );
	}

	public SafeJSONObject( JSONObject src ) throws JSONException
	{
		// Copies by serialising src and parsing the text again.
		super( src.toString( ) );
	}

	public boolean getBoolean( String s ) throws JSONException
	{
		return !has( s ) ? false : super.getBoolean( s );
	}

	public double getDouble( String s ) throws JSONException
	{
		// The float -1f widens to -1.0.
		return !has( s ) ? -1f : super.getDouble( s );
	}

	public int getInt( String s ) throws JSONException
	{
		return !has( s ) ? -1 : super.getInt( s );
	}

	public JSONArray getJSONArray( String s ) throws JSONException
	{
		return !has( s ) ? new JSONArray( ) : super.getJSONArray( s );
	}

	public JSONObject getJSONObject( String s ) throws JSONException
	{
		// An absent key yields an empty SafeJSONObject, but a present key returns the superclass's
		// plain object, so nested lookups lose these defaults.
		return !has( s ) ? new SafeJSONObject( ) : super.getJSONObject( s );
	}

	public long getLong( String s ) throws JSONException
	{
		return !has( s ) ? -1 : super.getLong( s );
	}

	public String getString( String s ) throws JSONException
	{
		return !has( s ) ? "" : super.getString( s );
	}
}
