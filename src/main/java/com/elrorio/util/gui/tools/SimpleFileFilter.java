/*
 * Lists directories and any plain file whose name ends with one of the given suffix strings, for
 * use as a Swing file chooser filter, and reports the fixed description given to the constructor.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter {
  protected String description;
  protected String[] extensions;

  public SimpleFileFilter( String description, String[] extensions ) {
    Assert.notNull( description );
    Assert.notNull( extensions );

    this.description = description;
    this.extensions = extensions;
  }

  public boolean accept( File f ) {
    // && binds tighter than ||, so directories pass whatever their name, while other entries must
    // be regular files with a matching suffix.
    return f.isDirectory() || f.isFile() && hasExtension( f.getName() );
  }

  protected boolean hasExtension( String fileName ) {
    int breakFlag = UITools.loopBreakFlag;

    for( int i = 0; i < extensions.length; i++ ) {
      // Plain case-sensitive suffix test, so an entry "txt" also matches "footxt" and does not
      // match "A.TXT".
      if( fileName.endsWith( extensions[ i ] ) ) {
        return true;
      }

      if( breakFlag != 0 ) {
        break;
      }
    }

    return false;
  }

  public String getDescription() {
    return description;
  }

}
