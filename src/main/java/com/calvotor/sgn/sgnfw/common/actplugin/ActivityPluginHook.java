/*
 * Holds the single hook that loads Activity plugins named in the app manifest and forwards the
 * host activity's lifecycle calls to them. Building the hook reads meta-data entries whose keys
 * start with a fixed package prefix, treats each value as a class name and creates that class
 * through a public constructor that takes the hook. Each instance is added to every callback list
 * whose interface it implements, directly or through superclasses and super-interfaces, and stored
 * by class for lookup. The host activity calls Create, then the forwarding methods such as
 * onCreate or onResume, and Destroy when done. Each forwarder calls its list in registration
 * order.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityPluginHook {
	private static String TAG = "ActivityPlugin";
    /**
     * Shared singleton; null before Create and after Destroy.
     */
    private static ActivityPluginHook m_instance = null;

    Activity mActivity = null;

	/**
	 * Keyed by the exact plugin class named in the manifest, one instance per class.
	 */
	Map<Class, ActivityPlugin> pluginInstanceMap = null;

    /**
     * Each list receives a plugin once for each callback interface it implements, in the order the
     * meta-data keys are iterated.
     */
    List<CallbackOnCreate> onCreateList = null;
    List<CallbackOnStart> onStartList = null;
    List<CallbackOnRestart> onRestartList = null;
    List<CallbackOnResume> onResumeList = null;
    List<CallbackOnPause> onPauseList = null;
    List<CallbackOnStop> onStopList = null;
    List<CallbackOnDestroy> onDestroyList = null;
    List<CallbackOnActivityResult> onActivityResultList = null;
    List<CallbackOnLowMemory> onLowMemoryList = null;
    List<CallbackHandleIntent> handleIntentList = null;

    /**
     * 生成
     */
    public static ActivityPluginHook Create(Activity activity) {
        // A later Create with another activity returns the existing hook, still bound to the first
        // activity, until Destroy clears it.
        if (m_instance == null) {
            m_instance = new ActivityPluginHook(activity);
        }
        return m_instance;
    }

    /**
     * 破棄
     */
    public static void Destroy() {
        if (m_instance != null) {
            // dispose has an empty body, so Destroy only drops the reference; a following Create
            // builds a new hook and creates new plugin instances.
            m_instance.dispose();
        }
        m_instance = null;
    }

    /**
     * インスタンス取得
     */
	public static ActivityPluginHook Instance() {
        return m_instance;
    }

    private ActivityPluginHook(Activity activity) {
        mActivity = activity;

        // All collections are created before registerPlugins, because plugin constructors and the
        // add methods use them during construction.
        pluginInstanceMap = new HashMap<Class, ActivityPlugin>();

        onCreateList = new ArrayList<CallbackOnCreate>();
        onStartList = new ArrayList<CallbackOnStart>();
        onRestartList = new ArrayList<CallbackOnRestart>();
        onResumeList = new ArrayList<CallbackOnResume>();
        onPauseList = new ArrayList<CallbackOnPause>();
        onStopList = new ArrayList<CallbackOnStop>();
        onDestroyList = new ArrayList<CallbackOnDestroy>();
        onActivityResultList = new ArrayList<CallbackOnActivityResult>();
        onLowMemoryList = new ArrayList<CallbackOnLowMemory>();
        handleIntentList = new ArrayList<CallbackHandleIntent>();

        // Plugins are created here, while m_instance is still null, so a plugin constructor needs
        // the hook passed to it; Instance() returns null at that point.
        registerPlugins();
    }

    /**
     * アクティビティ取得
     */
    public Activity getActivity()
    {
        return mActivity;
    }

    public ActivityPlugin getPluginInstanceForClass(String strClass) {
        ActivityPlugin result = null;
        try {
            // Returns null when the name cannot be loaded or no plugin of exactly that class was
            // registered; a subclass or superclass name does not match.
            Class cls = Class.forName(strClass);
            if (pluginInstanceMap.containsKey(cls)) {
                result = pluginInstanceMap.get(cls);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void registerPlugins() {
        PackageManager packageManager = mActivity.getPackageManager();
        ApplicationInfo ai;
        try {
            // GET_META_DATA is needed for ai.metaData to be filled in; without it the bundle is
            // null and no plugin is loaded.
            ai = packageManager.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle;
            // The bundle is assigned inside the condition, so an application without meta-data
            // returns here with no plugins registered.
            if (ai == null || null == (bundle = ai.metaData)) {
                return;
            }

            Set<String> keys = bundle.keySet();

            for (String key : keys) {
                // Keys outside the plugin prefix are ignored, so other meta-data in the manifest
                // does not affect loading.
                if (!key.startsWith("jp.co.sega.sgn.common.actplugin.")) {
                    continue;
                }
                String val = bundle.getString(key);
                Log.i(TAG, "[" + key + "]=>[" + val + "]");

                // Surrounding spaces in the manifest value are removed, and a value that is blank
                // after trimming is skipped.
                String strClassName = val.trim();
                if (strClassName.isEmpty()) {
                    continue;
                }
                Log.d(TAG, "plugin name=\"" + strClassName + "\"");

                try {
                    Class cls = Class.forName(strClassName);
                    // The type check happens before construction, so a class that is not an
                    // ActivityPlugin is logged and never created.
                    if (ActivityPlugin.class.isAssignableFrom(cls)) {
                        try {
                            Log.d(TAG,
                                    "Creating instance of class [" + strClassName + "]");
                            // getConstructor only finds a public constructor whose single
                            // parameter is ActivityPluginHook; any other signature throws
                            // NoSuchMethodException and the plugin is skipped.
                            Constructor constructor = cls.getConstructor(ActivityPluginHook.class);
                            Object instance = constructor.newInstance(this);

                            // 全てのInterfaceをループでチェックして必要なものを登録する
                            Set<Class> clsInterfaces = new LinkedHashSet<>();
                            // Interfaces of superclasses and parent interfaces are included, so a
                            // plugin inheriting its callback interface from a base class is still
                            // registered, and the set keeps each interface once.
                            collectInterfaces(instance.getClass(), clsInterfaces);
                            for (Class clsi : clsInterfaces) {
                                if (clsi == CallbackOnCreate.class) {
                                    this.addCallbackOnCreate((CallbackOnCreate)instance);
                                } else if (clsi == CallbackOnStart.class) {
                                    this.addCallbackOnStart((CallbackOnStart)instance);
                                } else if (clsi == CallbackOnRestart.class) {
                                    this.addCallbackOnRestart((CallbackOnRestart)instance);
                                } else if (clsi == CallbackOnResume.class) {
                                    this.addCallbackOnResume((CallbackOnResume)instance);
                                } else if (clsi == CallbackOnPause.class) {
                                    this.addCallbackOnPause((CallbackOnPause)instance);
                                } else if (clsi == CallbackOnStop.class) {
                                    this.addCallbackOnStop((CallbackOnStop)instance);
                                } else if (clsi == CallbackOnDestroy.class) {
                                    this.addCallbackOnDestroy((CallbackOnDestroy)instance);
                                } else if (clsi == CallbackOnActivityResult.class) {
                                    this.addCallbackOnActivityResult((CallbackOnActivityResult)instance);
                                } else if (clsi == CallbackOnLowMemory.class) {
                                    this.addCallbackOnLowMemory((CallbackOnLowMemory)instance);
                                } else if (clsi == CallbackHandleIntent.class) {
                                    this.addCallbackHandleIntent((CallbackHandleIntent)instance);
                                }
                            }
                            // The map entry is added only after callback registration, and it is
                            // skipped when creation throws, so a failed plugin is absent from the
                            // map and from every list.
                            pluginInstanceMap.put(cls, (ActivityPlugin)instance);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "Class [" + strClassName
                                + "] is not derived class of ActivityPlugin.");
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
    
    
    /**
     * Adds the interfaces of cls, those of its superclasses and their super-interfaces to into.
     */
    private static void collectInterfaces(Class cls, Set<Class> into) {
        // Walks from the class up through each superclass until getSuperclass returns null past
        // Object.
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            for (Class clsi : c.getInterfaces()) {
                // add returns false for an interface already collected, which stops recursion into
                // shared parents reached through several paths.
                if (into.add(clsi)) {
                    collectInterfaces(clsi, into);
                }
            }
        }
    }

    private ActivityPluginHook addCallbackOnCreate(CallbackOnCreate cb) {
        Log.d(TAG, "addCallbackOnCreate:" + cb.getClass().getName());
        onCreateList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnStart(CallbackOnStart cb) {
        Log.d(TAG, "addCallbackOnStart:" + cb.getClass().getName());
    	onStartList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnRestart(CallbackOnRestart cb) {
        Log.d(TAG, "addCallbackOnRestart:" + cb.getClass().getName());
    	onRestartList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnResume(CallbackOnResume cb) {
        Log.d(TAG, "addCallbackOnResume:" + cb.getClass().getName());
    	onResumeList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnPause(CallbackOnPause cb) {
        Log.d(TAG, "addCallbackOnPause:" + cb.getClass().getName());
    	onPauseList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnStop(CallbackOnStop cb) {
        Log.d(TAG, "addCallbackOnStop:" + cb.getClass().getName());
    	onStopList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnDestroy(CallbackOnDestroy cb) {
        Log.d(TAG, "addCallbackOnDestroy:" + cb.getClass().getName());
    	onDestroyList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnActivityResult(CallbackOnActivityResult cb) {
        Log.d(TAG, "addCallbackOnActivityResult:" + cb.getClass().getName());
    	onActivityResultList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackOnLowMemory(CallbackOnLowMemory cb){
        Log.d(TAG, "addCallbackOnLowMemory:" + cb.getClass().getName());
    	onLowMemoryList.add(cb);
        return this;
    }

    private ActivityPluginHook addCallbackHandleIntent(CallbackHandleIntent cb){
        Log.d(TAG, "addCallbackHandleIntent:" + cb.getClass().getName());
        handleIntentList.add(cb);
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
    	// Runs every registered plugin in registration order; an exception from one plugin stops
    	// the remaining ones.
    	for (CallbackOnCreate cb : onCreateList) {
    		cb.onCreate(savedInstanceState);
    	}
    }

    public void onStart() {
    	for (CallbackOnStart cb : onStartList) {
    		cb.onStart();
    	}
    }

    public void onRestart() {
    	for (CallbackOnRestart cb : onRestartList) {
    		cb.onRestart();
    	}
    }

    public void onResume() {
    	for (CallbackOnResume cb : onResumeList) {
    		cb.onResume();
    	}
    }

    public void onPause() {
    	for (CallbackOnPause cb : onPauseList) {
    		cb.onPause();
    	}
    }

    public void onStop() {
    	for (CallbackOnStop cb : onStopList) {
    		cb.onStop();
    	}
    }
    
    public void onDestroy() {
    	for (CallbackOnDestroy cb : onDestroyList) {
    		cb.onDestroy();
    	}
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CallbackOnActivityResult cb : onActivityResultList) {
        	// Stops at the first plugin that returns true, so later plugins do not see a result an
        	// earlier one has handled; false means no plugin handled it.
        	if (cb.onActivityResult(requestCode, resultCode, data)) return true;
    	}
        return false;
    }

    public void onLowMemory(){
    	for(CallbackOnLowMemory cb : onLowMemoryList){
    		cb.onLowMemory();
    	}
    }

    public void handleIntent(Intent intent) {
    	// Each registered plugin receives the same Intent object, in registration order.
    	for (CallbackHandleIntent cb : handleIntentList) {
            cb.handleIntent(intent);
        }
    }

    private void dispose() {
		
	}

}
