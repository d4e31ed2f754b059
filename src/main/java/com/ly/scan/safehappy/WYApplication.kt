/*
 * Sets up process-wide state when the application starts. It publishes the application context in
 * CONTEXT, then loads the settings asset into WYAppConfig, then starts Koin with appModule. That
 * order matters because WYAppConfig's fields are read later when network services are built. Koin
 * then supplies YDMainViewModelSup and YDCameraViewModel to screens that request them.
 */
package com.ly.scan.safehappy

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.vm.YDCameraViewModel
import com.ly.scan.safehappy.vm.YDMainViewModelSup
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class WYApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // CONTEXT is lateinit, so reading it before this line throws. It holds the application
        // context, not an activity, so it stays valid for the whole process.
        CONTEXT = applicationContext
        WYAppConfig.load(this)
        // A test host may create the application more than once in one process.
        stopKoin()
        startKoin {
            androidContext(this@WYApplication)
            modules(appModule)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var CONTEXT: Context

        /**
         * Each viewModel entry builds its view model with no arguments from Koin.
         */
        val appModule = module {
            viewModel { YDMainViewModelSup() }
            viewModel { YDCameraViewModel() }
        }
    }
}
