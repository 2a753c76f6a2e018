/*
 * Declares a mutable pagelet parameter whose transport is kept as a plain int ID, which
 * TagPageletParameter fills from PageletParametersTransportType.GetTypeID.
 */
package com.lansadex.runner.pagelets.parameters;

public interface ITagPageletParameter {
    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    String getType();
    void setType(String type);

    boolean getIsMandatory();
    void setIsMandatory(boolean isMandatory);

    String getValue();
    void setValue(String value);

    int getTransportType();
    void setTransportType(int typeID);
}
