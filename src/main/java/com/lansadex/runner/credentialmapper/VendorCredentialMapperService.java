/*
 * Keeps a registry of credential mappers keyed by name and sends credential reads and writes to
 * one of them. The constructor first registers the built-in vault and makes it the default. It
 * then reads each comma-separated jar path from the configuration, creates an instance of every
 * class in it that implements IVendorCredentialMapper, and registers each one wrapped in a
 * CredentialMapperProxy. Lookups and the get/set credential methods share the name-keyed map and
 * the default name, and calls that give no mapper name go to the default. Any failure while
 * loading a configured jar or registering a mapper ends construction with a RunnerException.
 */
package com.lansadex.runner.credentialmapper;

import com.lansadex.openfoundation.util.XPDynamicDiscovery;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPType;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.credentialmapper.vendorspecific.EnsembleCredentialVault;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.EnsembleBaseObject;
import com.lansadex.runner.resource.LoginInputFieldType;
import com.lansadex.runner.shared.credentials.EnsembleCredential;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;

public class VendorCredentialMapperService extends EnsembleBaseObject implements IVendorCredentialMapperService {

	/**
	 * Keys are the names returned by getName() at registration and values are proxies around the
	 * mappers. The first mapper registered under a name keeps it, and later ones with the same
	 * name are rejected.
	 */
	private HashMap<String, IVendorCredentialMapper> credentialProviders = new HashMap<String, IVendorCredentialMapper>();
	/**
	 * Used by every overload that takes no mapper name. It may name a mapper that is not in the
	 * map, and then those calls return null or false.
	 */
	private String defaultProviderName = null;

	public VendorCredentialMapperService() {
		super(AppLoggingComponent.LOGGER_AUTOLOGIN);
		// default mapper
		EnsembleCredentialVault ensembleVault = new EnsembleCredentialVault();
		// On a fresh map this fails only if the vault reports a null or empty name. That would
		// leave no usable default, so construction stops.
		boolean bRes = setCredentialMapper(ensembleVault);
		if (bRes) {
			setDefaultMapper(ensembleVault.getName());
			LoginInputFieldType.AddLoginInputFieldType(ensembleVault.getName(),
					true);
			logger.log(
					Level.FINE,
					"VendorCredentialMapperService: Succefully added credential mapper: "
							+ EnsembleCredentialVault.PROVIDER_NAME);
		} else {
			throw new RunnerException(RunnerErrorCode.GENERIC,
					"Unable to add the "
							+ EnsembleCredentialVault.PROVIDER_NAME
							+ " to the Credential Mapper Service, this is bad as it secondary auth will not work as intended");
		}

		// loading custom Mappers
		loadCustomMappers(getCredentialMapperClassPath());
	}

	public Set<String> getCredentialMapperNames() {
		// Returns the map's live key view, so it reflects mappers added or removed later.
		return credentialProviders.keySet();
	}

	private String getCredentialMapperClassPath() {
		return EnsembleConfig.instance().getCredentialVaultPath();
	}

	private void loadCustomMappers(String classpath) {
		// A null or empty path means no custom mappers are configured.
		if (classpath == null || classpath.equalsIgnoreCase(""))
			return;
		// Tokens are used as jar paths exactly as written, with no trimming, so "a.jar, b.jar"
		// gives "a.jar" and " b.jar".
		StringTokenizer stok = new StringTokenizer(classpath, ",");
		while (stok.hasMoreTokens()) {
			String libName = stok.nextToken();
			logger.log(Level.FINE,
					"VendorCredentialMapperService::loadCustomMappers: parsing library: "
							+ libName);
			List<String> classNames = null;
			try {
				classNames = getClassesInPackage(libName);
			} catch (Exception e) {
				// The cause is not attached here, but getClassesInPackage has already logged it.
				throw new RunnerException(RunnerErrorCode.GENERIC,
						"Unable to parse custom loaded library: " + libName
								+ ", for credential mappers");
			}
			if (classNames != null) {
				List<Object> vaults = null;
				for (String name : classNames)
					logger.log(Level.FINE, "VendorCredentialMapperService: "
							+ "found class: " + name);
				try {
					// Classes that cannot be loaded or do not implement the interface are skipped,
					// so a jar with no mappers gives an empty list and nothing is registered.
					vaults = getImplementorsInPackage(libName, classNames);
				} catch (Exception e) {
					throw new RunnerException(RunnerErrorCode.GENERIC,
							"Unable to parse custom loaded library: " + libName
									+ ", for credential mappers");
				}
				if (vaults != null && !vaults.isEmpty()) {
					Iterator<Object> i = vaults.iterator();
					while (i.hasNext()) {
						// The cast holds because getImplementorsInPackage adds only
						// IVendorCredentialMapper instances.
						IVendorCredentialMapper cls = (IVendorCredentialMapper) i
								.next();
						if (cls == null)
							continue;
						try {
							boolean bRes = setCredentialMapper(cls);
							if (bRes) {
								LoginInputFieldType.AddLoginInputFieldType(
										cls.getName(), true);
								logger.log(
										Level.INFO,
										"VendorCredentialMapperService: "
												+ "Succefully added credential mapper: "
												+ cls.getName());
							} else {
								logger.log(
										Level.SEVERE,
										"VendorCredentialMapperService: "
												+ "Error while adding credential mapper: "
												+ cls.getName());
								// This exception is caught by the catch below and thrown again
								// wrapped in a new RunnerException. A duplicate or unnamed mapper
								// therefore ends loading with the longer message that includes the
								// reason.
								throw new RunnerException(
										RunnerErrorCode.GENERIC,
										"Unable to add the "
												+ cls.getName()
												+ " Credential Mapper to the Credential Mapper Service, this is bad as it secondary auth will not work as intended");
							}
						} catch (Exception e) {
							logger.log(
									Level.SEVERE,
									"VendorCredentialMapperService: "
											+ "Exception while adding credential mapper: "
											+ cls.getName()
											+ ", reason is: "
											+ e.toString(), e);
							throw new RunnerException(
									RunnerErrorCode.GENERIC,
									"Unable to add the "
											+ cls.getName()
											+ " Credential Mapper to the Credential Mapper Service, this is bad as it secondary auth will not work as intended, reason is: "
											+ e.toString(), e);
						}
					}
				}
			}
		}

	}

	public IVendorCredentialMapper getCredentialMapper() {
		return getCredentialMapper(defaultProviderName);
	}

	public IVendorCredentialMapper getCredentialMapper(String name) {
		logger.log(Level.FINE,
				"VendorCredentialMapperService: Getting credential mapper: "
						+ name);
		// A null name, an empty name or an unregistered name each returns null after a SEVERE log.
		// Matching against the keys is case-sensitive.
		if (name != null && !name.equalsIgnoreCase("")) {
			if (credentialProviders.containsKey(name)) {
				return credentialProviders.get(name);
			} else {
				logger.log(Level.SEVERE,
						"VendorCredentialMapperService: No credential mapper found");
				return null;
			}
		} else {
			logger.log(Level.SEVERE,
					"VendorCredentialMapperService: Credential mapper name is null");
			return null;
		}
	}

	public boolean setCredentialMapper(IVendorCredentialMapper vault) {
		if (vault == null || vault.getName() == null
				|| vault.getName().equalsIgnoreCase("")) {
			logger.log(
					Level.FINE,
					"VendorCredentialMapperService::setCredentialMapper: mapper is null or has no name");
			return false;
		}
		// The proxy is created before the duplicate check and is discarded when the name is
		// already taken.
		CredentialMapperProxy proxyMapper = new CredentialMapperProxy(vault);
		if (!credentialProviders.containsKey(vault.getName())) {
			logger.log(Level.INFO, "VendorCredentialMapperService::setCredentialMapper: Adding new credential mapper with name: " + vault.getName());
			credentialProviders.put(vault.getName(), proxyMapper);
			return true;			
		} else {
			logger.log(
					Level.FINE,
					"VendorCredentialMapperService::setCredentialMapper: mapper with name: "
							+ vault.getName() + " is already present");
			return false;
		}
	}

	public boolean setDefaultMapper(String name) {
		logger.log(Level.FINE,
				"VendorCredentialMapperService::setDefaultMapper: new default mapper is: " + name);
		// Nothing checks that the name is registered, and the result is always true.
		this.defaultProviderName = name;
		return true;
	}

	/**
	 * Returns a list of classes located inside a jar file
	 * 
	 * @param jarPath
	 *            filesystem path to jar
	 * @return list of classes located inside the jar as
	 *         <code>List<String></code>
	 */
	private List<String> getClassesInPackage(String jarPath) {
		ArrayList<String> classes = new ArrayList<String>();

		try (FileInputStream fileStream = new FileInputStream(jarPath);
				JarInputStream jarFile = new JarInputStream(fileStream)) {
			// collect every class entry of the jar
			while (true) {
				JarEntry jarEntry = jarFile.getNextJarEntry();
				if (jarEntry == null)
					break;
				// Every entry ending in .class is collected, including nested classes such as
				// Outer$Inner.
				if (jarEntry.getName().endsWith(".class"))
					// Return class names by original package names packaging
					// format, eg java.lang.String
					{
						String className = jarEntry.getName();
						// Drops the 6-character ".class" suffix and turns slashes into dots, so
						// com/x/Foo.class becomes com.x.Foo.
						className = className.substring(0, className.length()
								- 6);
						classes.add(className.replaceAll("/", "\\."));
					}
			}
			return classes;

		} catch (Exception e) {
			logger.log(Level.SEVERE,
					"VendorCredentialMapperService: getClassesInPackage(): Exception: "
							+ e.toString(), e);
			// A missing file or a malformed jar ends up here, and loadCustomMappers then replaces
			// this exception with its own.
			throw new RunnerException(RunnerErrorCode.GENERIC,
					"VendorCredentialMapperService: getClassesInPackage(): "
							+ e.toString(), e);
		}
	}

	/**
	 * 
	 * Returns a list of instances of the class implementing
	 * IVendorCredentialMapper
	 * 
	 * @param jarPath
	 *            filesystem path to jar
	 * @param classNames
	 *            names of the classes to load from the jar
	 * @return list of class instances as <code>List<Object></code> implementing
	 *         IVendorCredentialMapper
	 */
	private List<Object> getImplementorsInPackage(String jarPath,
			List<String> classNames) {
		ArrayList<Object> implementors = new ArrayList<Object>();
		Iterator<String> i = classNames.iterator();
		IVendorCredentialMapper mapper = null;
		while (i.hasNext()) {
			// The metadata and overwrite arguments are not read by InternalLoadClass.
			mapper = this.InternalLoadClass(i.next(), jarPath, null, false);
			if (mapper != null)
				implementors.add(mapper);
		}
		return implementors;
	}

	/**
	 * 
	 * Instantiate an object for a class
	 * 
	 * @param _strClassName
	 *            class to instantiate
	 * @param _strLibraryName
	 *            path to the library, jar file, or diretory from which to load
	 *            the class.
	 * @param _metaData
	 *            unused
	 * @param bOverwrite
	 *            unused
	 * @return instance of the class implementing IVendorCredentialMapper, or
	 *         null if it cannot be loaded or does not implement it
	 */

	private IVendorCredentialMapper InternalLoadClass(String _strClassName,
			String _strLibraryName, Object _metaData, boolean bOverwrite) {
		if (null == _strClassName || 0 == _strClassName.length()) {
			return null;
		}

		Object oInstance = null;
		try {
			// A discovery failure returns null instead of throwing, so one class that cannot be
			// loaded does not stop the scan.
			oInstance = XPDynamicDiscovery.GetObject(_strClassName,
					_strLibraryName);
		} catch (XPException e) {
			return null;
		}
		if (null == oInstance) {
			return null;
		}

		// create a fresh instance of the discovered class
		XPType myType = new XPType(oInstance.getClass());
		IVendorCredentialMapper mapper = null;
		try {
			mapper = (IVendorCredentialMapper) myType.CreateInstance();
		} catch (ClassCastException cce) {
			return null;
		}
		return mapper;
	}

	@Override
	public String getCredentialValue(String mappername, String username,
			String type) {

		// Only username and type are checked here; the mapper name is checked inside
		// getCredentialMapper.
		if (username == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: getCredentialValue(): username is not set");
			return null;
		}
		if (type == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: getCredentialValue(): type is not set");
			return null;
		}

		IVendorCredentialMapper mapper = this.getCredentialMapper(mappername);
		if (mapper == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: getCredentialValue(): unable to find mapper with name: "
							+ mappername);
			return null;
		}
		// A null credential and a credential with a null value both give null. Exceptions thrown
		// by the mapper are not caught.
		EnsembleCredential credential = mapper.getCredential(username, type);
		if (credential == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: getCredentialValue(): returned credential is null");
			return null;
		}
		if (credential.getCredentialValue() == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: getCredentialValue(): returned credential has unset credential value");
			return null;
		}
		return credential.getCredentialValue();
	}

	@Override
	public String getCredentialValue(String username, String type) {
		return getCredentialValue(defaultProviderName, username, type);
	}

	@Override
	public boolean setCredentialValue(String mappername, String username,
			String type, String value) {

		if (username == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: setCredentialValue(): username is not set");
			return false;
		}
		if (type == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: setCredentialValue(): type is not set");
			return false;
		}

		IVendorCredentialMapper mapper = this.getCredentialMapper(mappername);
		if (mapper == null) {
			logger.log(
					Level.SEVERE,
					"VendorCredentialMapperService: setCredentialValue(): unable to find mapper with name: "
							+ mappername);
			return false;
		}

		// value is not checked and may be null. It is wrapped in a new EnsembleCredential, and the
		// mapper's own result is returned.
		if (mapper.supportsCredentialsEditing()) {
			return mapper.setCredential(username,
					new EnsembleCredential(value), type);
		}
		logger.log(
				Level.WARNING,
				"VendorCredentialMapperService: setCredentialValue(): selected mapper does not allow editing credentials");
		return false;
	}

	@Override
	public boolean setCredentialValue(String username, String type, String value) {
		return setCredentialValue(defaultProviderName, username, type, value);
	}

	public boolean removeCredentialMapper(String mapperName) {
		// Removing the default mapper leaves defaultProviderName unchanged, so later default calls
		// return null or false.
		if (mapperName == null || mapperName.equalsIgnoreCase(""))
			return false;
		if (credentialProviders.containsKey(mapperName)) {
			credentialProviders.remove(mapperName);
			return true;
		}
		return false;
	}

}
