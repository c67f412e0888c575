/*
 * Sends log entries of level 6 or higher to UMeng as error reports, built from the tag, the
 * message and one line per stack frame; lower levels are dropped, and 0 is always returned.
 */
package com.quavavo.o2o.log;

import android.content.Context;

import com.quavavo.o2o.common.log.Log;
import com.umeng.analytics.MobclickAgent;

public class UMengLogWriter implements Log.ILogWriter{
  
	private Context mContext ;
	
	public UMengLogWriter(Context ctx){
		mContext = ctx.getApplicationContext() ;
	}
	
	private String getSimpleClassName(String fullClassName){
		// Keeps the text after the last dot, e.g. "a.b.Foo" gives "Foo"; with no dot, lastIndexOf
		// is -1 and the whole name is kept.
		return fullClassName.substring(fullClassName.lastIndexOf(".") +1) ;
	}
	
	@Override
	public int write(int level, StackTraceElement[] elems, String tag,
			String msg) {
		if(level >= 6){
			 StringBuilder b = new StringBuilder() ;
			 if(elems != null && elems.length > 0){
				 for(StackTraceElement elem : elems){
					 b.append(this.getSimpleClassName(elem.getClassName())) ;
					 b.append(".") ;
					 b.append(elem.getMethodName()) ;
					 b.append(" ") ;
					 b.append(" (") ;
					 b.append(elem.getFileName()) ;
					 b.append(":") ;
					 b.append(elem.getLineNumber()) ;
					 // Each frame becomes a line like "Foo.bar  (Foo.java:12)", with two spaces
					 // from the separate appends above.
					 b.append(")\n") ;
				 }
			 }
			 // With null or empty frames the report ends with a bare newline after the message.
			 MobclickAgent.reportError(mContext, "[" + tag +"]:" + msg + "\n" + b.toString()) ;
		}
		
		return 0;
	}

}
