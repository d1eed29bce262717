/*
 * Static helpers for an ad pipeline. Three of them wrap a future, a callable or an AdTask into a
 * TaskStage with PipelineTag.DEFAULT and an empty list; the callable forms first submit work to
 * the AdExecutor. Others do the following: start a debug-logging update, write and delete files,
 * create directories, map SDK enums and a user-info parcel, and check arguments by throwing. No
 * state is shared apart from the DebugFlags and DebugLogState they read.
 */
package app.ads;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import adcore.AdExecutor;
import adcore.AdFuture;
import adcore.AdTask;
import adcore.DebugFlags;
import adcore.DebugLogState;
import adcore.PipelineTag;
import adcore.TaskStage;
import adcore.UserInfoParcel;

import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdRequest.Gender;

import kotlin.collections.EmptyList;

import common.Logger;
import common.Strings;
import common.TaskCallable;

import futures.FutureLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import support.DebugLogUpdater;
import kotlin.jvm.internal.Intrinsics;

import com.google.ads.mediation.MediationAdRequest;

public class AdUtils {
    /**
     * Wraps a future that already exists without scheduling anything.
     */
    public static final <O> TaskStage buildAdResponse(AdFuture<O> future, Object value, PipelineTag tag) {
        return new TaskStage(tag, value, PipelineTag.DEFAULT, Collections.emptyList(), future);
    }

    /**
     * An update starts only when the adDebugLogging flag is on, the global
     * development_settings_enabled value is nonzero and DebugLogState.enabled is still false. A
     * failed settings lookup is logged and counts as disabled.
     */
    public static void updateAdDebugLogging(Context context) {
        boolean debugEnabled = false;
        if (DebugFlags.adDebugLogging.get()) {
            try {
                debugEnabled = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
            } catch (Exception e) {
                Logger.warn("Fail to determine debug setting.", e);
            }
        }
        if (!debugEnabled) {
            return;
        }
        // The shared flag is read under DebugLogState.lock so that this check sees values written
        // by other threads.
        synchronized (DebugLogState.lock) {
            debugEnabled = DebugLogState.enabled;
        }
        if (debugEnabled) {
            return;
        }
        // The future is not awaited, so failures show up only through the log tag
        // AdDebugLogUpdater.updateEnablement.
        AdFuture future = new DebugLogUpdater(context).update();
        Logger.debug("Updating ad debug logging enablement.");
        FutureLogger.logOnFailure(future, "AdDebugLogUpdater.updateEnablement");
    }

    /**
     * Returns true when write and flush succeed, even if the final close fails. It returns false
     * when the file cannot be opened or written. Any other Throwable closes the stream and is
     * rethrown.
     */
    public static boolean writeBytesToFile(File file, byte[] bytes) {
        FileOutputStream fileOutputStream = null;
        try {
            FileOutputStream fileOutputStream2 = new FileOutputStream(file);
            try {
                fileOutputStream2.write(bytes);
                fileOutputStream2.flush();
                try {
                    fileOutputStream2.close();
                } catch (IOException unused) {
                }
                return true;
            } catch (IOException unused2) {
                fileOutputStream = fileOutputStream2;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException unused3) {
                    }
                }
                return false;
            } catch (Throwable th) {
                fileOutputStream = fileOutputStream2;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException unused4) {
                    }
                }
                throw th;
            }
        } catch (IOException unused5) {
            return false;
        }
    }

    /**
     * The callable is submitted right away, before the stage is built.
     */
    public static final <O> TaskStage buildFromCallable(Callable<O> callable, AdExecutor executor, Object value, PipelineTag tag) {
        return new TaskStage(tag, value, PipelineTag.DEFAULT, Collections.emptyList(), executor.submit(callable));
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static final <T> List<T> singletonList(T element) {
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }

    /**
     * Size 0 gives the shared EmptyList.INSTANCE and size 1 a new one-element list. With two or
     * more elements the given list itself is returned, so later changes to it stay visible.
     */
    public static final <T> List<T> immutableCopyOf(List<? extends T> list) {
        int size = list.size();
        return (List<T>) (size != 0 ? size != 1 ? list : singletonList(list.get(0)) : EmptyList.INSTANCE);
    }

    /**
     * Maps by ordinal: 0 gives 1, 1 gives 3, 2 gives 2, and any other ordinal gives 0.
     */
    public static int toCode(ErrorCode errorCode) {
        int ordinal = errorCode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return ordinal != 2 ? 0 : 2;
            }
            return 3;
        }
        return 1;
    }

    /**
     * Returns null if either name is null or empty. Otherwise the subdirectory is created under
     * baseDir as a side effect, but the file itself is not created.
     */
    public static File resolveFile(String dirName, String fileName, File baseDir) {
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(ensureSubDir(dirName, baseDir), fileName);
    }

    /**
     * The key is checked first, so when both are null the message reports only the null key. The
     * capacity hint 26 is the length of the fixed text around the key.
     */
    public static void checkEntry(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=".concat(String.valueOf(value)));
        }
        if (value == null) {
            String keyString = key.toString();
            throw new NullPointerException(Strings.concat(new StringBuilder(keyString.length() + 26), "null value in entry: ", keyString, "=null"));
        }
    }

    /**
     * For example, -3 with name count throws with the message "count cannot be negative but was:
     * -3"; zero passes.
     */
    public static int checkNonNegative(int value, String name) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException(new StringBuilder(name.length() + 40).append(name).append(" cannot be negative but was: ").append(value).toString());
    }

    /**
     * The birthday is taken as epoch milliseconds. Keywords go into a HashSet, so duplicates
     * collapse, and a null list stays null. Gender 1 maps to MALE, 2 to FEMALE and any other value
     * to UNKNOWN.
     */
    public static MediationAdRequest toUserInfo(UserInfoParcel userInfoParcel, boolean enabled) {
        Date date = new Date(userInfoParcel.birthday);
        List<String> list = userInfoParcel.keywords;
        Set<String> set = list != null ? new HashSet<>(list) : null;
        int genderCode = userInfoParcel.gender;
        Gender gender = genderCode != 1 ? genderCode != 2 ? Gender.UNKNOWN : Gender.FEMALE : Gender.MALE;
        return new MediationAdRequest(date, gender, set, enabled, userInfoParcel.customTargeting);
    }

    /**
     * A non-empty name is always returned as a File, whether or not the directory could be made.
     * An existing plain file of that name is not replaced.
     */
    public static File ensureSubDir(String dirName, File parent) {
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        File dir = new File(parent, dirName);
        ensureDirectory(dir, false);
        return dir;
    }

    /**
     * TaskCallable adapts the task, so it follows the callable path and is submitted at once.
     */
    public static final TaskStage buildFromRequest(AdTask task, AdExecutor executor, Object value, PipelineTag tag) {
        return buildFromCallable(new TaskCallable(task), executor, value, tag);
    }

    /**
     * With replaceFile set, a plain file in the way is deleted so mkdirs can succeed. The results
     * of delete and mkdirs are not checked.
     */
    public static File ensureDirectory(File dir, boolean replaceFile) {
        if (replaceFile && dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A missing path counts as deleted. listFiles gives null for a plain file, so only directories
     * recurse.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        boolean allDeleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The recursive call runs before allDeleted is tested, so every child is still
                // tried after an earlier failure. A null child makes the result false.
                allDeleted = child != null && deleteRecursively(child) && allDeleted;
            }
        }
        // The path itself is deleted even after a child failed, which fails for a directory that
        // is still non-empty.
        return file.delete() && allDeleted;
    }
}
