/*
 * Shared string constants: the admin and OpenSocial context names, plus a name, a source path and
 * a destination path for each intrinsic resource (welcome, login, pagelet API injection). Default
 * HTTP and SSL ports are kept as strings.
 */
package oracle.webcenter.pageletproducer.core;

public abstract interface SharedConstants
{
  public static final String ADMIN_CONTEXT = "admin";
  public static final String OPENSOCIAL_CONTEXT = "os";
  public static final String INTRINSIC_RES_WELCOME_NAME = "welcome_resource";
  public static final String INTRINSIC_RES_WELCOME_SOURCE = "/loginserver/welcome/";
  public static final String INTRINSIC_RES_WELCOME_DEST = "/welcome/";
  public static final String INTRINSIC_RES_LOGIN_NAME = "login_resource";
  public static final String INTRINSIC_RES_LOGIN_SOURCE = "/loginserver/login/";
  public static final String INTRINSIC_RES_LOGIN_DEST = "/login/";
  public static final String INTRINSIC_RES_INJECT_NAME = "pagelet_api";
  /**
   * Unlike the other two source paths, this one has no trailing slash.
   */
  public static final String INTRINSIC_RES_INJECT_SOURCE = "/loginserver";
  public static final String INTRINSIC_RES_INJECT_DEST = "/inject/";
  public static final String DEFAULT_PORT = "8889";
  public static final String DEFAULT_SSL_PORT = "8789";
}
