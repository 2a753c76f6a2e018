/*
 * Derives integer ids for pagelets and resources from CRC32 checksums of their names, and returns
 * 0 when the needed names are missing.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.PageletIdentifierType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;

import java.util.zip.CRC32;

public abstract class IdGenerator
{
    public static int getId(PageletType pagelet)
    {
        if (pagelet == null || pagelet.getIdentifier() == null) {
            return 0;
        }
        
        if (pagelet.getIdentifier().getLibrary() == null || pagelet.getIdentifier().getName() == null) {
            return 0;
        }
        PageletIdentifierType ident = pagelet.getIdentifier();
        
        // The checksum covers the library bytes followed directly by the name bytes, as if the two
        // strings were joined.
        CRC32 id = new CRC32();
        id.update(ident.getLibrary().getBytes());
        id.update(ident.getName().getBytes());
        
        // getValue gives the unsigned 32-bit checksum in a long, and the int cast keeps its low 32
        // bits. For example, 0xFFFFFFFF becomes -1, and Math.abs turns that into 1.
        return Math.abs((int)id.getValue());
    }
    
    public static int getId(ResourceType resource)
    {
        if (resource == null || resource.getName() == null) {
            return 0;
        }
        
        CRC32 id = new CRC32();
        id.update(resource.getName().getBytes());
        
        return Math.abs((int)id.getValue());
    }
}
