/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.landetec.cuple

import android.app.Application

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()



    }
}
