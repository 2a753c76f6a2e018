/*
 * Tag application whose constructor creates a CustomTagLibService, initialises it with this
 * application, and assigns it to the inherited m_tagLibManagerService field, replacing the tag
 * library manager for everything that runs after construction.
 */
package com.lansadex.runner.tags;

import com.lansadex.tags.engine.TagApplication;

import java.util.logging.Logger;

public class CustomTagApplication extends TagApplication
{
  public CustomTagApplication(Logger logger)
  {
    super(logger);

    CustomTagLibService tagLibService = new CustomTagLibService();
    tagLibService.Init(this);
    m_tagLibManagerService = tagLibService;
  }
}
