// Stand-in for the event bus library's subscribe annotation (obfuscated name "j"), written for this project from how the app calls it.
package org.greenrobot.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-argument subscriber method: a() is the event tag, b() the thread to deliver on. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j {
    String a();

    ThreadMode b() default ThreadMode.MainThread;
}
