package com.lansadex.runner.pagelets;

import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLogger;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.xsdadapter.ResourceTypeAdapter;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.ResourcesType;
import com.oracle.technology.products.webcenter.ensemble.impl.ResourcesTypeImpl;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

/** Fakes for the pagelet-area tests: interface fakes, and resources read from resources.xml markup as persistence reads them. */
public class PageletFakes {
	public interface Answer { Object answer(Object[] args) throws Exception; }

	/** Named methods answer as given (Answer or value); getLogger gives a real logger; other interface results are fakes. */
	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, Object... nameValues) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			for (int i = 0; i < nameValues.length; i += 2)
				if (nameValues[i].equals(m.getName()))
					return nameValues[i + 1] instanceof Answer ? ((Answer) nameValues[i + 1]).answer(a) : nameValues[i + 1];
			if (m.getName().equals("getLogger") && a.length == 2)
				return new JavaUtilLogger((IAppLoggingComponent) a[0], a[1] == null ? Object.class : a[1].getClass());
			if (m.getName().equals("equals")) return p == a[0];
			if (m.getName().equals("hashCode")) return System.identityHashCode(p);
			if (m.getName().equals("toString")) return type.getSimpleName();
			Class<?> r = m.getReturnType();
			if (r.isInterface()) return fake(r);
			if (r == boolean.class) return Boolean.FALSE;
			if (r == int.class) return (Object) 0;
			return r == long.class ? (Object) 0L : null;
		});
	}

	/** The resources of a resources.xml body (the resource elements), as the persistence adapters present them. */
	public static List<IRunnerResource> resources(String resourceElements) throws Exception {
		ResourcesType all = (ResourcesType) JAXBContext.newInstance(ResourcesTypeImpl.class).createUnmarshaller()
				.unmarshal(new StringReader("<resources version=\"coyote\">" + resourceElements + "</resources>"));
		List<IRunnerResource> list = new ArrayList<>();
		for (ResourceType r : all.getResource())
			list.add(new ResourceTypeAdapter(r));
		return list;
	}

	/** A resource element of the given type, source and extra children. */
	public static String resource(String name, String type, String source, String children) {
		return "<resource><name>" + name + "</name><type>" + type + "</type><connection><destination>/" + name
				+ "/</destination><source>" + source + "</source></connection><policy><anonymous/></policy>" + children + "</resource>";
	}
}
