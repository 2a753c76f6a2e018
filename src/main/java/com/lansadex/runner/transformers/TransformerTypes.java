/*
 * Enumerates the content kinds a transformer can handle, from markup and scripts to CSS, ADF XML
 * and custom.
 */
package com.lansadex.runner.transformers;

/**
 * Enum for differentiating between types of supported transformations.
 */
public enum TransformerTypes
{
	HTML("HTML"),
	WML("WML"),
	WML_SCRIPT("WML_SCRIPT"),
	JS("JS"),
	TEXT("TEXT"),
	CSS("CSS"),
    ADF_XML("ADF_XML"),
	CUSTOM("CUSTOM");

	TransformerTypes(String value){
	    
	}
}
