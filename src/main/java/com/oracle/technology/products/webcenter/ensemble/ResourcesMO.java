// The resources document (/ensemble/resources.xml): its root bean lists the proxied resources.
package com.oracle.technology.products.webcenter.ensemble;

import com.oracle.technology.products.webcenter.ensemble.impl.ResourcesTypeImpl;
import oracle.mds.core.BeanMetadataObject;

public class ResourcesMO extends BeanMetadataObject {
    public ResourcesMO() { super(ResourcesTypeImpl.class); }

    public ResourcesType getResources() { return (ResourcesType) bean; }
}
