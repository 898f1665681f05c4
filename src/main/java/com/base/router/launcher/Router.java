/*
 * Maps path strings to the classes named in the application's manifest meta-data, and resolves
 * each Postcard against that map. A path whose class implements IProvider yields one cached
 * provider per path. Any other class is started as an activity, from the most recently created or
 * resumed activity if it is still alive, else from the application in a new task. The route map is
 * filled once, in the constructor, so the routes stay fixed for the life of an instance.
 */
package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.router.facade.template.IProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's router. Routes are the application's meta-data in the manifest whose name starts
 * with "/": the name is the path, the value the class of the activity or of the provider.
 */
public class Router {

    private static final String TAG = "Router";

    private static volatile Router mInstance;

    private final Application mApplication;
    /**
     * Maps a path to a class name; a meta-data entry whose value isn't a string maps to null,
     * which navigation treats like a missing route.
     */
    private final Map<String, String> mRoutes = new HashMap<>();
    /**
     * Keyed by path, not by class, so two paths that name the same class give two separate
     * provider instances.
     */
    private final Map<String, IProvider> mProviders = new HashMap<>();
    /**
     * Written by the lifecycle callbacks on the main thread and read by startActivity from any
     * thread, hence volatile; the reference is weak so a tracked activity can still be collected.
     */
    private volatile WeakReference<Activity> mTopActivity;

    /**
     * Reads the routes of the application and follows its activities, so that navigation starts
     * from the top one. A later init replaces the earlier one.
     */
    public static void init(Application application) {
        mInstance = new Router(application);
    }

    /**
     * Before init the router knows no path.
     */
    public static Router getInstance() {
        if (null == mInstance) {
            synchronized (Router.class) {
                if (null == mInstance) {
                    // An instance without an application has no routes and registers no callbacks,
                    // so every navigation through it logs a missing route and returns null.
                    mInstance = new Router(null);
                }
            }
        }
        return mInstance;
    }

    private Router(Application application) {
        mApplication = application;
        if (application == null) {
            return;
        }
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    if (key.startsWith("/")) {
                        mRoutes.put(key, metaData.getString(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot read the routes", e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed activity is the tracked one;
                // destroying an older activity leaves a newer one in place.
                if (mTopActivity != null && mTopActivity.get() == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    public Postcard build(String path) {
        return new Postcard(this, path);
    }

    Object navigation(Postcard postcard) {
        // Example: the meta-data entry "/shop/cart" naming a class that implements IProvider
        // returns that provider; naming an Activity subclass starts the activity and returns null.
        String className = mRoutes.get(postcard.getPath());
        if (className == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no class " + className + " for " + postcard.getPath(), e);
            return null;
        }
        // Providers are checked first, so a class that implements IProvider is never started as an
        // activity.
        if (IProvider.class.isAssignableFrom(cls)) {
            return getProvider(postcard.getPath(), cls);
        }
        startActivity(cls, postcard.getExtras());
        return null;
    }

    /**
     * Creates the provider of a path on its first use and calls its init once.
     */
    private synchronized IProvider getProvider(String path, Class<?> cls) {
        IProvider provider = mProviders.get(path);
        if (provider == null) {
            try {
                // Needs an accessible no-argument constructor; on failure nothing is cached, so
                // the next navigation to the path tries again.
                provider = (IProvider) cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + cls.getName() + " for " + path, e);
                return null;
            }
            // init runs before the provider is stored, and the method is synchronized, so no other
            // caller gets it uninitialised and it is created only once per path.
            provider.init(mApplication);
            mProviders.put(path, provider);
        }
        return provider;
    }

    /**
     * Starts from the top activity when there is one, else from the application in a new task; on
     * the main thread.
     */
    private void startActivity(Class<?> cls, Bundle extras) {
        Activity top = mTopActivity == null ? null : mTopActivity.get();
        // A finishing activity is skipped, and the application context is used instead.
        final Context context = top != null && !top.isFinishing() ? top : mApplication;
        final Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that isn't an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            context.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }
}
