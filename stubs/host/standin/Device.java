// Stand-in for the device and the Unity engine under Robolectric: a fresh app process, the activities it starts, taps, typing and what it shows.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingStandIn;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPlugin;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.hello.stella.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

public final class Device {
    public static final int PORT = 18877;
    /** What a new process has afresh: "class#field[.field],...": cleared, zeroed or nulled, or "=new" a new instance. */
    private static final String[] RESET = {
            "com.gs.android.common.GameSDKImpl$Inner#INSTANCE=new", "com.gs.android.base.config.GameModel#sdkConfig=new,roleId,roleName,serverName,adid",
            "com.gs.android.base.net.Host#payHost",
            "com.gs.android.base.model.UserModel#instance", "com.gs.android.base.collection.CollectionTask#started",
            "com.gs.android.base.GSCallbackHelper#gsCallback,extraCallbackList", "com.gs.android.base.utils.ActivityManager#INSTANCE.activities",
            "com.gs.android.base.bussnessUtils.DialogUtils#INSTANCE.progressDialog", "com.gs.android.dc.DataCollect#INSTANCE.params,INSTANCE.onlineSince",
            "com.gs.android.base.constant.AgreementConstant#isTouristFirstLogin,ENABLE__NIGHT_AGREEMENT_STATUS,ENABLE__USER_AGREEMENT_STATUS,"
                    + "ENABLE__PRIVACY_AGREEMENT_STATUS,ENABLE__THIRD_AGREEMENT_STATUS",
            "com.gs.android.base.task.CacheLoginRetryTask#scheduledExecutorService", "com.gs.android.aihelplib.AIHelpManager#initSuccess",
            "com.gs.android.usercenterlib.UserCenterActivity#mServerId,mUserName,mUserId,mCustomData",
            "com.base.router.launcher.Router#mInstance", "com.base.commonlib.callback.CallbackManager#mInstance",
            "com.http.lib.HttpClientUtils#mInstance", "com.http.lib.config.HttpConfig#mInstance,mHttpClientBuilders,mHttpClients",
            "com.base.imageloader.ImageLoader#mInstance", "com.base.database.Databases#sDatabases",
            "com.base.facebook.FaceBookShare#isInit,FACEBOOKSHARE", "com.base.facebook.FaceBookShareActivity#shareContent,mIShare",
            "com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook#m_instance", "com.zenmera.AdManager#instance,configured,zoneIds",
            "com.facebook.FacebookSdk#initialized", "com.facebook.AccessToken#current", "com.facebook.Profile#current", "net.aihelp.init.AIHelpSupport#initialized,initCallback,user,poller",
    };
    /** The stand-ins of other apps' screens, which only a test's or the console's answer ends. */
    private static final List<String> OUTSIDE = Arrays.asList("com.google.android.gms.auth.api.signin.AccountPickerActivity", "com.facebook.FacebookActivity");
    private static SdkServer server;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity, caller;
        final int request;
        int state = 3; // 3 resumed, 2 paused, 1 stopped

        Entry(ActivityController<? extends Activity> controller, Activity caller, int request) {
            this.controller = controller; this.activity = controller.get(); this.caller = caller; this.request = request;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final List<IntentForResult> outside = new ArrayList<>();
    private final List<Activity> outsideCallers = new ArrayList<>();
    private final List<String> out = Collections.synchronizedList(new ArrayList<>());
    private int drained, matched, toasts, dialogs, unity;
    private PopupWindow oldPopup;
    private Activity lastTop;

    public static Device boot() {
        Application app = RuntimeEnvironment.getApplication();
        for (int tries = 0; server == null; tries++) { // another run on this machine may hold the port for a while
            try {
                server = SdkServer.start(PORT, app.getString(app.getResources().getIdentifier("gs_string_app_key", "string", app.getPackageName())));
            } catch (java.net.BindException e) {
                if (tries == 0) System.out.println("device: port " + PORT + " is busy, waiting for it");
                if (tries == 600) throw new IllegalStateException(e);
                sleep(500);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            server.setLicenseKey(BillingStandIn.publicKey()); // the game's licence key, which the real server knows
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String spec : RESET) {
            reset(spec);
        }
        UnityPlayer.messages.clear();
        ShadowApplication shadow = shadowOf(app);
        while (shadow.getNextStartedActivityForResult() != null) { }
        shadow.clearNextStartedActivities();
        Device d = new Device();
        d.toasts = shadow.getShownToasts().size();
        d.dialogs = ShadowDialog.getShownDialogs().size();
        d.oldPopup = shadow.getLatestPopupWindow();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        d.stack.add(new Entry(Robolectric.buildActivity(MainActivity.class, main).setup(), null, -1));
        d.settle();
        return d;
    }

    private static void reset(String spec) {
        String[] at = spec.split("#");
        paths:
        for (String path : at[1].split(",")) {
            try {
                Object owner = null;
                Field f = null;
                for (String name : path.replace("=new", "").split("\\.")) {
                    if (f != null && (owner = f.get(owner)) == null) continue paths;
                    f = (f == null ? Class.forName(at[0]) : owner.getClass()).getDeclaredField(name);
                    f.setAccessible(true);
                }
                Object v = f.get(owner);
                Class<?> t = f.getType();
                if (v instanceof ExecutorService) ((ExecutorService) v).shutdownNow();
                if (v instanceof Map) {
                    ((Map<?, ?>) v).clear();
                } else if (v instanceof Collection) {
                    ((Collection<?>) v).clear();
                } else if (path.endsWith("=new")) {
                    Constructor<?> k = t.getDeclaredConstructor();
                    k.setAccessible(true);
                    f.set(owner, k.newInstance());
                } else {
                    f.set(owner, t == Boolean.class ? Boolean.FALSE : t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("reset " + at[0] + "#" + path, e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public SdkServer server() {
        return server;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    public void waitFor(double seconds) {
        waitUntil(() -> false, seconds);
    }

    public boolean waitUntil(BooleanSupplier condition, double maxSeconds) {
        long now = System.nanoTime(), end = now + (long) (maxSeconds * 1e9);
        settle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() >= end) {
                return false;
            }
            sleep(10);
            long last = now;
            now = System.nanoTime();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofNanos(now - last));
            settle();
        }
        return true;
    }

    public List<String> drain() {
        settle();
        synchronized (out) {
            List<String> lines = new ArrayList<>(out.subList(drained, out.size()));
            drained = matched = out.size();
            return lines;
        }
    }

    public boolean waitForLine(String text, double maxSeconds) {
        return waitUntil(() -> {
            synchronized (out) {
                for (int i = Math.max(drained, matched); i < out.size(); i++) {
                    if (out.get(i).contains(text)) {
                        matched = i + 1;
                        return true;
                    }
                }
                return false;
            }
        }, maxSeconds);
    }

    public <T> T proxy(Class<T> iface) {
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : "proxy " + iface.getSimpleName();
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; a != null && i < a.length; i++) {
                s.append(i > 0 ? ", " : "").append(text(a[i]));
            }
            out.add("callback " + iface.getSimpleName() + "." + m.getName() + "(" + s + ")");
            return m.getReturnType().isPrimitive() && m.getReturnType() != void.class ? Array.get(Array.newInstance(m.getReturnType(), 1), 0) : null;
        }));
    }

    private static String text(Object o) {
        if (o instanceof Bundle) {
            Map<String, Object> m = new TreeMap<>();
            for (String k : ((Bundle) o).keySet()) {
                m.put(k, ((Bundle) o).get(k));
            }
            return m.toString();
        }
        return o instanceof Object[] ? Arrays.deepToString((Object[]) o) : String.valueOf(o);
    }

    public Object call(String classDotMethod, String... args) {
        int dot = classDotMethod.lastIndexOf('.');
        Class<?> c;
        try {
            c = Class.forName(classDotMethod.substring(0, dot));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class " + classDotMethod.substring(0, dot));
        }
        String name = classDotMethod.substring(dot + 1);
        if (c == BillingStandIn.class && !name.equals("addProduct")) {
            throw new IllegalArgumentException("the store answers unpaid: only a test's own call places a purchase");
        }
        RuntimeException why = new NoSuchElementException("no " + classDotMethod + " with " + args.length + " text arguments");
        Method[] methods = c.getMethods(); // String overloads first, as the engine's bridge picks them for text
        Arrays.sort(methods, Comparator.comparingLong((Method m) -> Arrays.stream(m.getParameterTypes()).filter(t -> t != String.class).count()).thenComparing(Method::toString));
        for (Method m : methods) {
            Class<?>[] p = m.getParameterTypes();
            if (!m.getName().equals(name) || p.length - Arrays.stream(p).filter(Device::auto).count() != args.length) {
                continue;
            }
            Object[] v = new Object[p.length];
            try {
                for (int i = 0, k = 0; i < p.length; i++) {
                    v[i] = auto(p[i]) ? (Context.class.isAssignableFrom(p[i]) ? (p[i].isInstance(top()) ? top() : app) : proxy(p[i])) : convert(args[k++], p[i]);
                }
            } catch (RuntimeException e) {
                why = e;
                continue;
            }
            try {
                Object r = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : instance(c), v);
                settle();
                return r;
            } catch (InvocationTargetException e) {
                settle();
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw why;
    }

    private static boolean auto(Class<?> t) {
        return Context.class.isAssignableFrom(t) || t.isInterface() && !t.getName().startsWith("java.");
    }

    private static Object convert(String s, Class<?> t) {
        if (s.equals("null") && !t.isPrimitive()) return null;
        if (t == String.class || t == CharSequence.class || t == Object.class) return s;
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == Uri.class) return Uri.parse(s);
        if (t == String[].class) return s.isEmpty() ? new String[0] : s.split(",");
        if (t.isAssignableFrom(ArrayList.class)) return new ArrayList<>(Arrays.asList(convert(s, String[].class)));
        Map<String, String> map = new LinkedHashMap<>();
        for (String kv : (String[]) convert(s, String[].class)) {
            map.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        if (t.isAssignableFrom(LinkedHashMap.class)) return map;
        if (t == Bundle.class) {
            Bundle b = new Bundle();
            map.forEach(b::putString);
            return b;
        }
        throw new IllegalArgumentException("no text form for " + t.getName());
    }

    private static Object instance(Class<?> c) throws ReflectiveOperationException {
        if (ActivityPlugin.class.isAssignableFrom(c)) {
            return ActivityPluginHook.Instance().getPluginInstanceForClass(c.getName());
        }
        try {
            return c.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            return c.getField("INSTANCE").get(null);
        }
    }

    public void type(String idName, String text) {
        View v = find(idName, false);
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException(idName + " takes no text");
        }
        // The whole text goes in with one setText call and no key events, whereas a person's
        // typing on a device arrives key by key.
        v.requestFocus();
        ((TextView) v).setText(text);
        settle();
    }

    public void click(String idNameOrButtonText) {
        View v = find(idNameOrButtonText, true);
        if (!v.isEnabled() || !shown(v)) {
            // A tap on a disabled or hidden view throws here. On a device such a tap simply does
            // nothing. A click runs the listener directly, with no touch events.
            throw new IllegalStateException(idNameOrButtonText + " is " + (v.isEnabled() ? "hidden" : "disabled"));
        }
        for (View u = v; ; u = (View) u.getParent()) {
            if (u.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) u.getParent();
                int at = list.getPositionForView(u);
                list.performItemClick(u, at, list.getItemIdAtPosition(at));
                break;
            }
            if (u.hasOnClickListeners() || !(u.getParent() instanceof View)) {
                (u.hasOnClickListeners() ? u : v).performClick();
                break;
            }
        }
        settle();
    }

    public void back() {
        PopupWindow p = popup();
        List<Dialog> d = dialogs();
        if (p != null) {
            p.dismiss();
        } else if (!d.isEmpty()) {
            d.get(0).onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    public void answer(boolean ok, Map<String, String> extras) {
        if (outside.isEmpty()) {
            throw new IllegalStateException("no outside app waits for an answer");
        }
        IntentForResult o = outside.remove(outside.size() - 1);
        Activity caller = outsideCallers.remove(outsideCallers.size() - 1);
        Intent data = new Intent();
        extras.forEach((k, v) -> {
            if (k.equals("uri")) data.setData(Uri.parse(v)); else data.putExtra(k, v);
        });
        shadowOf(caller).callOnActivityResult(o.requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        settle();
    }

    public void open(String url) {
        WebView w = null;
        for (View v : views(top().getWindow().getDecorView())) {
            if (v instanceof WebView) {
                w = (WebView) v;
                break;
            }
        }
        if (w == null) {
            throw new IllegalStateException("no WebView on " + top().getClass().getSimpleName());
        }
        WebViewClient client = shadowOf(w).getWebViewClient();
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // No page content loads. onPageStarted and onPageFinished run at once, back to back, with
        // a null favicon, whereas a device calls them as the page actually loads.
        if (client == null || !client.shouldOverrideUrlLoading(w, request)) {
            w.loadUrl(url);
            if (client != null) {
                client.onPageStarted(w, url, null);
                client.onPageFinished(w, url);
            }
        }
        settle();
    }

    public String screen() {
        settle();
        StringBuilder s = new StringBuilder(top() == null ? "no activity" : top().getClass().getSimpleName()).append('\n');
        if (top() != null) describe(s, top().getWindow().getDecorView());
        for (Dialog d : dialogs()) {
            describe(s.append("dialog ").append(d.getClass().getSimpleName()).append('\n'), d.getWindow().getDecorView());
        }
        if (popup() != null) {
            describe(s.append("popup ").append(popup().getClass().getSimpleName()).append('\n'), popup().getContentView());
        }
        for (IntentForResult o : outside) s.append("outside ").append(name(o.intent)).append(" waits for an answer\n");
        return s.toString();
    }

    private void describe(StringBuilder s, View root) {
        for (View v : views(root)) {
            String id = idName(v);
            CharSequence t = v instanceof TextView ? ((TextView) v).getText() : "";
            if (id == null && t.length() == 0) continue;
            s.append("  ").append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (t.length() > 0) {
                s.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
            } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
                s.append(" hint \"").append(((TextView) v).getHint()).append('"');
            }
            if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            if (!v.isEnabled()) s.append(" disabled");
            if (!shown(v)) s.append(" hidden");
            s.append('\n');
        }
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) all.get(i);
                for (int k = 0; k < g.getChildCount(); k++) all.add(g.getChildAt(k));
            }
        }
        return all;
    }

    private String idName(View v) {
        try {
            Resources r = v.getResources();
            return v.getId() == View.NO_ID || "android".equals(r.getResourcePackageName(v.getId())) ? null : r.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static boolean shown(View v) {
        for (View u = v; u.getVisibility() == View.VISIBLE; u = (View) u.getParent()) {
            if (!(u.getParent() instanceof View)) return true;
        }
        return false;
    }

    /** The view, waiting up to five seconds for it as a person waits for a screen to fill. */
    private View find(String name, boolean byText) {
        View[] hit = new View[1];
        if (!waitUntil(() -> (hit[0] = lookup(name, byText)) != null, 5)) {
            throw new NoSuchElementException("no view " + name + " on " + (top() == null ? "the screen" : top().getClass().getSimpleName()));
        }
        return hit[0];
    }

    private View lookup(String name, boolean byText) {
        List<View> roots = new ArrayList<>();
        if (popup() != null) roots.add(popup().getContentView());
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        for (int pass = 0; pass < (byText ? 2 : 1); pass++) {
            for (View root : roots) {
                for (View v : views(root)) {
                    if (pass == 0 ? name.equals(idName(v)) : v instanceof TextView && shown(v) && name.equals(((TextView) v).getText().toString())) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** Showing dialogs of live activities, the latest first. */
    private List<Dialog> dialogs() {
        List<Dialog> all = ShadowDialog.getShownDialogs(), showing = new ArrayList<>();
        for (int i = all.size() - 1; i >= dialogs; i--) {
            Activity owner = all.get(i).getOwnerActivity();
            if (all.get(i).isShowing() && (owner == null || !owner.isDestroyed())) showing.add(all.get(i));
        }
        return showing;
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p != oldPopup && p.isShowing() ? p : null;
    }

    /** Runs what is due on the main looper and brings the activity stack up to date, until nothing more changes. */
    private void settle() {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.shadowMainLooper().idle();
            if (!pump()) break;
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        while (toasts < shown.size()) {
            Toast t = shown.get(toasts++);
            out.add("toast " + (t.getView() instanceof TextView ? ((TextView) t.getView()).getText() : ReflectionHelpers.getField(Shadow.extract(t), "text")));
        }
        synchronized (UnityPlayer.messages) {
            for (int i = unity; i < UnityPlayer.messages.size(); i++) out.add("unity " + UnityPlayer.messages.get(i));
            unity = UnityPlayer.messages.size();
        }
        if (top() != lastTop) {
            lastTop = top();
            out.add("top " + (lastTop == null ? "none" : lastTop.getClass().getSimpleName()));
        }
    }

    private boolean pump() {
        boolean changed = false;
        ShadowApplication shadow = shadowOf(app);
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) started.add(0, r);
        shadow.clearNextStartedActivities();
        for (IntentForResult r : started) {
            changed = true;
            Class<? extends Activity> c = activityClass(r.intent);
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (c == null) {
                out.add("outside " + name(r.intent) + (r.intent.getDataString() == null ? "" : " " + r.intent.getDataString()) + (r.requestCode >= 0 ? " for result " + r.requestCode : ""));
                // An activity that cannot be resolved in this process, or is listed in OUTSIDE,
                // never runs. A start for result waits in the outside list until answer is called,
                // and any other start only logs a line.
                if (r.requestCode >= 0 && below != null) {
                    outside.add(r);
                    outsideCallers.add(below.activity);
                    pause(below);
                }
                continue;
            }
            int at = -1; // FLAG_ACTIVITY_CLEAR_TOP: the screens above an existing instance close
            // Only FLAG_ACTIVITY_CLEAR_TOP reuses an existing entry here, and launch modes from
            // the manifest are not read. A start with FLAG_ACTIVITY_SINGLE_TOP alone always builds
            // a new instance, whereas Android hands the intent to an instance already on top
            // through onNewIntent.
            for (int i = stack.size() - 1; i >= 0 && at < 0 && (r.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
                if (stack.get(i).activity.getClass() == c && !stack.get(i).activity.isFinishing()) at = i;
            }
            if (at >= 0) {
                for (int i = at + 1; i < stack.size(); i++) stack.get(i).activity.finish();
                if ((r.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.get(at).controller.newIntent(r.intent);
                    continue;
                }
                stack.get(at).activity.finish();
            }
            if (below != null) pause(below);
            stack.add(new Entry(Robolectric.buildActivity(c, r.intent).setup(), below == null ? null : below.activity, r.requestCode));
            if (below != null && !below.activity.isFinishing()) stop(below);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing()) continue;
            changed = true;
            pause(e);
            stack.remove(i);
            if (e.request >= 0 && e.caller != null && !e.caller.isDestroyed()) {
                shadowOf(e.caller).callOnActivityResult(e.request, shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent());
            }
            if (i == stack.size() && i > 0 && !stack.get(i - 1).activity.isFinishing()) resume(stack.get(i - 1));
            stop(e);
            e.controller.destroy();
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.state < 3 && outside.isEmpty()) {
            resume(top);
            changed = true;
        }
        return changed;
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null) return null;
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            app.getPackageManager().getActivityInfo(cn, 0);
            return OUTSIDE.contains(cn.getClassName()) ? null : Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    private static String name(Intent i) {
        return i.getComponent() != null ? i.getComponent().getShortClassName().replaceAll(".*\\.", "") : String.valueOf(i.getAction());
    }

    private static void pause(Entry e) {
        if (e.state == 3) e.controller.pause();
        e.state = Math.min(e.state, 2);
    }

    private static void stop(Entry e) {
        pause(e);
        if (e.state == 2) e.controller.stop();
        e.state = 1;
    }

    private static void resume(Entry e) {
        if (e.state == 1) e.controller.restart();
        if (e.state < 3) e.controller.resume().topActivityResumed(true);
        e.state = 3;
    }
}
