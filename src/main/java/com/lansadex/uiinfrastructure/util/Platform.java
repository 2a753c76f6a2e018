/*
 * Defines a fixed set of Platform constants, each an integer id paired with a display name, and
 * detects which of them the running process is on. getCurPlatform first asks XPSystem whether it
 * runs under .NET; under Java it reads the os.name, os.arch and java.vendor system properties and
 * picks one constant. It also records in static fields whether that platform counts as supported
 * and which JVM vendor family is running. The instance accessors isCurrentPlatformSupported,
 * isJRockitVM, isSunVM and isIbmVM read those shared static fields rather than anything about the
 * instance, so they report the latest detection whichever constant they are called on, and they
 * return false until getCurPlatform has run at least once. The isWindows, isLinux and similar
 * checks compare ids only.
 */
package com.lansadex.uiinfrastructure.util;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;

/**
 * 平台枚举类
 */
public class Platform {
    /**
     * 平台唯一标识符
     */
    public int m_id = 0;
    /**
     * 平台名称
     */
    public String m_name = "";
    /**
     * 是否支持当前平台
     */
    private static boolean _bCurPlatformSupported = false;
    /**
     * 是否为 IBM JVM
     */
    private static boolean _bIbmJVM = false;
    /**
     * 是否为 Sun JVM
     */
    private static boolean _bSunJVM = false;
    /**
     * 是否为 JRockit JVM
     */
    private static boolean _bJRockitJVM = false;

    /**
     * Ids run 0 to 15 in declaration order and match each constant's index in platformList; ALL,
     * JAVA and DOTNET are categories that getCurPlatform never returns.
     */
    public static final Platform ALL = new Platform(0, "All");
    public static final Platform JAVA = new Platform(1, "Java");

    /**
     * DOTNET and WIN32_DOTNET are the only two ids isPlatformAnyDotnet accepts, so every other
     * constant, ALL included, counts as Java.
     */
    public static final Platform DOTNET = new Platform(2, ".NET");
    public static final Platform WIN32_DOTNET = new Platform(3, "Windows (.NET)");
    public static final Platform WIN32_JAVA = new Platform(4, "Windows (Java)");

    /**
     * getCurPlatform chooses among these from os.name, os.arch and the JVM vendor; the JRockit
     * variants are chosen only when java.vendor contains "bea".
     */
    public static final Platform LINUX32_SUSE = new Platform(5, "SuSE Linux (Java)");
    public static final Platform LINUX32_REDHAT = new Platform(6, "RedHat Linux (Java)");
    public static final Platform AIX32 = new Platform(7, "AIX (Java)");
    public static final Platform SOLARIS32_SUNJVM = new Platform(8, "Solaris (Java)");
    public static final Platform SOLARIS32_X86_SUNJVM = new Platform(9, "Solaris x86 (Java)");
    public static final Platform LINUX32_REDHAT_JROCKIT = new Platform(10, "RedHat Linux (JRockit VM)");
    public static final Platform LINUX32_SUSE_JROCKIT = new Platform(11, "SuSE Linux (JRockit VM)");

    /**
     * Mac OS 9
     */
    public static final Platform MAC = new Platform(12, "Macintosh System 9 (Java)");
    /**
     * Mac OS X
     */
    public static final Platform MACOSX = new Platform(13, "Macintosh OSX (Java)");
    /**
     * HPUX32
     */
    public static final Platform HPUX = new Platform(14, "HPUX (Java)");

    /**
     * getCurPlatform falls back to this constant when os.name matches none of the windows, mac,
     * sunos, linux, aix or hp-ux tests, and then marks the platform unsupported.
     */
    public static final Platform UNIDENTIFIED_UNIX = new Platform(15, "Unix (Unidentified)(Java)"); // if executing on an unknown UNIX-based
                                                                                                   // platform

    /**
     * 同一平台定义
     */
    public static Platform[] platformList = { ALL, JAVA, DOTNET, WIN32_DOTNET, WIN32_JAVA, LINUX32_SUSE, LINUX32_REDHAT, AIX32,
        SOLARIS32_SUNJVM, SOLARIS32_X86_SUNJVM, LINUX32_REDHAT_JROCKIT, LINUX32_SUSE_JROCKIT, MAC, MACOSX, HPUX, UNIDENTIFIED_UNIX };

    /**
     * 构造函数
     * 
     * @param id 该平台的编号
     * @param name 该平台的名称
     */
    private Platform(int id, String name)
    {
        // The constructor is private, so the sixteen constants above are the only instances that
        // can exist.
        this.m_id = id;
        this.m_name = name;
    }

    /**
     * 根据Platform的id来取Platform对象
     * 
     * @param id
     * @return Platform
     */
    public static Platform getPlatform(int id)
    {
        // Linear scan of platformList by id; an id held by no entry, for example -1 or 16, falls
        // through to null, so callers must handle a null return. Example: getPlatform(9) returns
        // SOLARIS32_X86_SUNJVM.
        for (int loop = 0; loop < platformList.length; loop++) {
            if (platformList[loop].m_id == id) {
                return platformList[loop];
            }
        }
        return null;
    }

    /**
     * 获取该平台的名称
     * 
     * @return String 平台名称
     */
    public String getName()
    {
        return this.m_name;
    }

    /**
     * 是否Java平台
     * 
     * @return boolean
     */
    public boolean isJava()
    {
        // Anything not .NET counts as Java here, so ALL and UNIDENTIFIED_UNIX also return true.
        return isPlatformAnyJava(this);
    }

    /**
     * 是否.Net平台
     * 
     * @return boolean
     */
    public boolean isDotnet()
    {
        return isPlatformAnyDotnet(this);
    }

    /**
     * 是否Windows
     * 
     * @return boolean
     */
    public boolean isWindows()
    {
        // True for WIN32_JAVA, otherwise true only for WIN32_DOTNET; the plain DOTNET constant is
        // not counted as Windows.
        boolean bret = (this.m_id == Platform.WIN32_JAVA.m_id);
        if (!bret) {
            bret = (this.m_id == Platform.WIN32_DOTNET.m_id);
        }
        return bret;

    }

    /**
     * 是否Linux
     * 
     * @return boolean
     */
    public boolean isLinux()
    {
        // All four Linux variants count, JRockit or not; SuSE and RedHat are not told apart here.
        boolean bret1 = (this.m_id == Platform.LINUX32_SUSE.m_id);
        boolean bret2 = (this.m_id == Platform.LINUX32_REDHAT.m_id);
        boolean bret3 = (this.m_id == Platform.LINUX32_REDHAT_JROCKIT.m_id);
        boolean bret4 = (this.m_id == Platform.LINUX32_SUSE_JROCKIT.m_id);
        return (bret1 || bret2 || bret3 || bret4);
    }

    /**
     * 是否HPUX
     * 
     * @return boolean
     */
    public boolean isHPUX()
    {
        return (this.m_id == Platform.HPUX.m_id);
    }

    /**
     * 是否MacOSX
     * 
     * @return boolean
     */
    public boolean isMacOSX()
    {
        return (this.m_id == Platform.MACOSX.m_id);
    }

    /**
     * 是否AIX
     * 
     * @return boolean
     */
    public boolean isAIX()
    {
        return (this.m_id == Platform.AIX32.m_id);
    }

    /**
     * 是否Solaris
     * 
     * @return boolean
     */
    public boolean isSolaris()
    {
        // Both Solaris constants, x86 or not, count as Solaris.
        boolean bret1 = (this.m_id == Platform.SOLARIS32_SUNJVM.m_id);
        boolean bret2 = (this.m_id == Platform.SOLARIS32_X86_SUNJVM.m_id);
        return (bret1 || bret2);
    }

    /**
     * 当前平台是否JAVA
     * 
     * @param platform
     * @return boolean
     */
    public static boolean isPlatformAnyJava(Platform platform)
    {
        // Defined as the negation of the .NET test, so the two can never agree for the same
        // argument; a null argument ends in a NullPointerException when m_id is read.
        return !isPlatformAnyDotnet(platform);
    }

    /**
     * 当前平台是否.Net
     * 
     * @param platform
     * @return
     */
    public static boolean isPlatformAnyDotnet(Platform platform)
    {
        boolean bret1 = (platform.m_id == Platform.DOTNET.m_id);
        boolean bret2 = (platform.m_id == Platform.WIN32_DOTNET.m_id);
        return (bret1 || bret2);
    }

    /**
     * 获取当前平台对象<br>
     * (Note: using "os.arch" and "java.vendor", we can determine _bIbmJVM, _bSunJVM, and _bJRockitJVM)
     * 
     * @return Platform
     */
    public static Platform getCurPlatform()
    {
        XPSystem.GetDevKitVersion();
        // This flag decides the whole branch: under .NET no system property is read, and the
        // result is WIN32_DOTNET, marked supported, with all three JVM flags cleared.
        boolean bDotnet = XPSystem.IsRunningInDotNet();
        Platform platform = null;
        if (!bDotnet) {
            // Java Based
            platform = LINUX32_REDHAT; // assuming in Java, default platform will be redhat
            // All three property values are lower-cased through XPStringUtility before matching,
            // so the indexOf tests below compare against lower-case text; os.name is tested first,
            // and os.arch only refines the Solaris and Linux cases.
            String osname = XPStringUtility.ToLowerCase(System.getProperty("os.name")); // ie: windows 2000, linux, mac os 9, darwin
            String osarch = XPStringUtility.ToLowerCase(System.getProperty("os.arch"));
            // the OS version is read but not used
            XPStringUtility.ToLowerCase(System.getProperty("os.version"));
            String vmvendor = XPStringUtility.ToLowerCase(System.getProperty("java.vendor"));

            // Only names containing 98, 2000, xp, 2003 or 2008 assign WIN32_JAVA; 98 is marked
            // unsupported, the rest supported. Example: os.name "Windows XP" becomes "windows xp",
            // matches "xp", giving WIN32_JAVA and supported.
            if (osname.indexOf("windows") > -1) {
                if (osname.indexOf("98") > -1) {
                    platform = WIN32_JAVA;
                    _bCurPlatformSupported = false;
                } else if (osname.indexOf("2000") > -1) {
                    platform = WIN32_JAVA;
                    _bCurPlatformSupported = true;
                } else if (osname.indexOf("xp") > -1) {
                    platform = WIN32_JAVA;
                    _bCurPlatformSupported = true;
                } else if (osname.indexOf("2003") > -1) {
                    platform = WIN32_JAVA;
                    _bCurPlatformSupported = true;
                }
                else if (osname.indexOf("2008") > -1) {
                    platform = WIN32_JAVA;
                    _bCurPlatformSupported = true;
                }
            } else if (osname.indexOf("mac") > -1) {
                if (osname.indexOf("osx") > -1) {
                    platform = MACOSX;
                    _bCurPlatformSupported = true;
                } else {
                    platform = MAC;
                    _bCurPlatformSupported = false;
                }
            } else if (osname.indexOf("sunos") > -1) {
                // Solaris is supported either way; os.arch only selects the x86 constant. Example:
                // os.name "SunOS" with os.arch "x86" gives SOLARIS32_X86_SUNJVM.
                if (osarch.indexOf("x86") > -1) {
                    platform = SOLARIS32_X86_SUNJVM;
                    _bCurPlatformSupported = true;
                } else {
                    platform = SOLARIS32_SUNJVM;
                    _bCurPlatformSupported = true;
                }
            } else if (osname.indexOf("linux") > -1) {
                // On Linux the arch must contain "x86" or "i386" for a supported result; within
                // those, "suse" in os.name picks the SuSE constants over RedHat, and "bea" in
                // java.vendor picks the JRockit variant. Example: os.name "Linux", os.arch "i386"
                // and a vendor containing "bea" skip the x86 test, match i386, and give
                // LINUX32_REDHAT_JROCKIT, supported.
                if (osarch.indexOf("x86") > -1) {
                    if (osname.indexOf("suse") > -1) {
                        if (vmvendor.indexOf("bea") > -1) { // JRockit reports vendor "BEA"
                            platform = LINUX32_SUSE_JROCKIT;
                        } else {
                            platform = LINUX32_SUSE;
                        }
                        _bCurPlatformSupported = true;
                    } else {
                        if (vmvendor.indexOf("bea") > -1) { // JRockit reports vendor "BEA"
                            platform = LINUX32_REDHAT_JROCKIT;
                        } else {
                            platform = LINUX32_REDHAT;
                        }
                        _bCurPlatformSupported = true;
                    }
                } else if (osarch.indexOf("i386") > -1) {
                    if (osname.indexOf("suse") > -1) {
                        if (vmvendor.indexOf("bea") > -1) { // JRockit reports vendor "BEA"
                            platform = LINUX32_SUSE_JROCKIT;
                        } else {
                            platform = LINUX32_SUSE;
                        }
                        _bCurPlatformSupported = true;
                    } else {
                        if (vmvendor.indexOf("bea") > -1) { // JRockit reports vendor "BEA"
                            platform = LINUX32_REDHAT_JROCKIT;
                        } else {
                            platform = LINUX32_REDHAT;
                        }
                        _bCurPlatformSupported = true;
                    }

                } else if (osname.indexOf("suse") > -1) {
                    // Any other Linux arch, for example "amd64", still gets a SuSE or RedHat
                    // constant, never a JRockit one, and is marked unsupported.
                    platform = LINUX32_SUSE;
                    _bCurPlatformSupported = false;
                } else {
                    platform = LINUX32_REDHAT;
                    _bCurPlatformSupported = false;
                }
            } else if (osname.indexOf("aix") > -1) {
                platform = AIX32;
                _bCurPlatformSupported = true;
            } else if (osname.indexOf("hp-ux") > -1) {
                platform = HPUX;
                _bCurPlatformSupported = true;
            } else {
                // unrecognized UNIX platform
                platform = UNIDENTIFIED_UNIX;
                _bCurPlatformSupported = false;
            }
            // now, try to identify our JVM
            if (vmvendor.indexOf("ibm") > -1) {
                // Exactly one JVM flag ends up true: "ibm" in the vendor wins, then "bea" for
                // JRockit, and any other vendor is recorded as Sun.
                _bIbmJVM = true;
                _bSunJVM = false;
                _bJRockitJVM = false;
            } else if (vmvendor.indexOf("bea") > -1) {
                _bIbmJVM = false;
                _bSunJVM = false;
                _bJRockitJVM = true;
            } else {
                _bIbmJVM = false;
                _bSunJVM = true;
                _bJRockitJVM = false;
            }

        } else {
            // .Net Based
            platform = WIN32_DOTNET;
            _bCurPlatformSupported = true;
            _bIbmJVM = false;
            _bSunJVM = false;
            _bJRockitJVM = false;
        }
        return platform;
    }

    /**
     * 获取是否支持当前平台
     * 
     * @return boolean 是否支持当前平台
     */
    public boolean isCurrentPlatformSupported()
    {
        // Returns the static value left by the latest getCurPlatform call, not a property of this
        // instance.
        return _bCurPlatformSupported;
    }

    /**
     * 是否为 JRockit JVM
     * 
     * @return boolean
     */
    public boolean isJRockitVM()
    {
        return _bJRockitJVM;
    }

    /**
     * 是否为 Sun JVM
     * 
     * @return boolean
     */
    public boolean isSunVM()
    {
        return _bSunJVM;
    }

    /**
     * 是否为 IBM JVM
     * 
     * @return boolean
     */
    public boolean isIbmVM()
    {
        return _bIbmJVM;
    }

}
