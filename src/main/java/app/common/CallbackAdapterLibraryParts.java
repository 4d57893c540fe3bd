/*
 * One class stands in for many callback interfaces at once: each instance holds a kind and a
 * captured target, and whichever callback method is invoked casts target to the type that method
 * needs and hands off to it. Only apply, get and then(Task) read kind to choose a branch; the
 * other methods always use target the same way. Both fields must be set before any callback fires,
 * and a target whose type does not match the branch taken fails with ClassCastException.
 */
package app.common;

import android.content.ClipData;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.remote.Datastore;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.valmetec.nintyfive.DepositActivity;
import java.io.IOException;
import java.nio.file.attribute.FileAttribute;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Companion of CallbackAdapter, left out of the build: the callback methods of the merged lambda
 * class that implement library interfaces or call members that no served library has, moved here
 * unchanged. They call obfuscated synthetic lambda members (EventGDTLogger.a,
 * CrashlyticsNativeComponentDeferredProxy.b, BottomSheetDragHandleView.c, androidx.appcompat.widget.n,
 * Datastore.a, FirebaseFirestore.b, FirebaseRemoteConfig.d, ConfigFetchHandler.b) or implement
 * library-internal interfaces that are not in the tree (ValueCallbacks.ValueCallback, MapViews,
 * EventStore, TempFileFactory, ContentCommitSupport, AccessibilityCommand, PayloadTransformer,
 * ResultCallback). onAccepted (kind of the missing DepositActivity flow) goes with its interface.
 */
abstract class CallbackAdapterLibraryParts {
    /**
     * Chooses the branch in apply (3, 4, else default), get (5, else default) and then(Task) (13,
     * 21, else default); any unlisted value takes the default branch.
     */
    public int kind;
    /**
     * The captured object each branch casts to its own type, so it must agree with kind.
     */
    public Object target;

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 3:
                EventStore store = (EventStore) this.target;
                SQLiteDatabase db = (SQLiteDatabase) obj;
                // The delete runs before the update, both on the database passed in, and the clock
                // reading is joined into the update text as a number.
                db.compileStatement("DELETE FROM log_event_dropped").execute();
                db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                return null;
            case 4:
                HashMap map = (HashMap) this.target;
                Cursor cursor = (Cursor) obj;
                // Reads every remaining row: column 0 is the grouping key, columns 1 and 2 go into
                // the entry; rows (7,"a","x") and (7,"b","y") leave the map holding key 7 with a
                // two-entry set.
                while (cursor.moveToNext()) {
                    long key = cursor.getLong(0);
                    Set set = (Set) map.get(key);
                    // The first row seen for a key creates its set; later rows with that key add
                    // to it.
                    if (set == null) {
                        set = new HashSet();
                        map.put(key, set);
                    }
                    set.add(new EventStore.MetadataEntry(cursor.getString(1), cursor.getString(2), null));
                }
                return null;
            default:
                return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) obj);
        }
    }

    @Override
    public void onAccepted(Object obj) {
        // Ignores kind; target must be the activity.
        DepositActivity.applyPaymentOption((DepositActivity) this.target, (PaymentOption) obj);
    }

    @Override
    public Object resolve(Object key, Object values) {
        // Arguments reach transform in reversed order, values first and then key.
        return ((MultimapViews.TransformedEntries) this.target).transform((Collection) values, key);
    }

    @Override
    public boolean commitContent(InputContent inputContent, int flags, Bundle bundle) {
        androidx.appcompat.widget.n view = (androidx.appcompat.widget.n) this.target;
        // Permission is requested only on API 25 or later and when bit 1 of flags is set; if the
        // request throws, a warning is logged and false is returned without inserting anything.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContent.impl.requestPermission();
            } catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContent.impl.unwrap();
            // A null bundle becomes a new one and a given bundle is copied, so the caller's bundle
            // is never changed when the content info is added.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContent.Impl impl = inputContent.impl;
        ClipData clip = new ClipData(impl.getDescription(), new ClipData.Item(impl.getContentUri()));
        ReceivedContent.Builder builder = new ReceivedContent.Builder(clip, 2);
        Uri linkUri = impl.getLinkUri();
        builder.builderImpl.setLinkUri(linkUri);
        builder.builderImpl.setExtras(bundle);
        // Reports true only when performReceiveContent returns null.
        return ViewSupport.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public FileAttribute get() throws IOException {
        // Kind 5 returns target as the attribute; any other kind expects target to be an
        // IOException and throws a new one with it as the cause.
        switch (this.kind) {
            case 5:
                FileAttribute fileAttribute = (FileAttribute) this.target;
                return fileAttribute;
            default:
                IOException cause = (IOException) this.target;
                throw new IOException("Could not find user", cause);
        }
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override
    public boolean perform(View view, AccessibilityCommand.Arguments arguments) {
        return BottomSheetDragHandleView.c((BottomSheetDragHandleView) this.target, view, arguments);
    }

    @Override
    public Task then(Object obj) {
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) obj);
    }

    @Override
    public Object then(Task task) {
        // In the default branch target itself is a Task, passed along with the incoming task.
        switch (this.kind) {
            case 13:
                return Datastore.a((Datastore) this.target, task);
            case 21:
                return FirebaseFirestore.b((FirebaseFirestore) this.target, task);
            default:
                return FirebaseRemoteConfig.d((Task) this.target, task);
        }
    }
}
