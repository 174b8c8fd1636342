/*
 * Static helpers for an Android browser app: decoding chunked Base64 into a file, reading and
 * caching a total-memory figure, parsing bounded numeric system properties, verifying and querying
 * a content provider, checking and requesting runtime permissions, and copying collections into
 * arrays. The null checks requireNotNullWithCaller and requireNotNull hand their exceptions to
 * trimStackTrace, so each trace starts at the first frame outside this class, and the array-copy
 * helpers rely on both checks. queryVerifiedProvider first matches the provider's signing
 * certificates against candidate sets and only then queries it, turning each cursor row into a
 * TbsConfig. The only non-final static field is cachedMemTotalMb, which getMemTotalMb reads and
 * writes without synchronization.
 */
package app.support;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import app.util.TimeUtil;

import app.ui.AlertBuilder;

import app.request.ProviderRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.permission.PermissionHelper;

import app.compat.ByteArrayComparator;
import app.compat.ContentResolverHelper;
import app.compat.TbsConfig;

import app.tbs.SharedLock;
import app.tbs.DownloadListenerImpl;

import app.task.ActivityMessageTask;

import app.reflect.TypeHandle;

import app.jvm.ClassHandle;

import app.range.NumberRange;

import app.system.SystemProps;

import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;

public abstract class SupportUtils {
    public static final SharedLock sharedLockA = new SharedLock();
    public static final SharedLock sharedLockB = new SharedLock();
    public static final SharedLock sharedLockC = new SharedLock();
    /**
     * Returned by copyToArray for empty input instead of allocating a new zero-length array each
     * time.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Orders signature byte arrays so queryVerifiedProvider can compare two signature lists
     * position by position, whatever order they arrived in.
     */
    public static final ByteArrayComparator SIGNATURE_COMPARATOR = new ByteArrayComparator();
    /**
     * Holds the last result of getMemTotalMb; zero means the value has not been read yet or the
     * read failed, so a zero result is read again on the next call.
     */
    public static int cachedMemTotalMb;

    /**
     * Decodes the Base64 text in 512000-character slices and writes each decoded slice to
     * filePath, replacing any earlier contents; an IOException is printed and swallowed, which can
     * leave a partial file.
     */
    public static void writeBase64ToFile(String base64Data, String filePath) {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) file.createNewFile();
            String absolutePath = file.getAbsolutePath();
            File outputFile = new File(absolutePath);
            // The file is created if it is missing and then deleted, so the stream below always
            // starts a new, empty file.
            if (outputFile.exists()) outputFile.delete();
            fos = new FileOutputStream(outputFile);
            int totalLength = base64Data.length();
            int chunkSize = 512000;
            // Example: 1,200,000 characters give ceil(2.34375) = 3 chunks, the last covering
            // 1,024,000 to 1,200,000; empty input gives zero chunks and an empty file.
            int numChunks = (int) Math.ceil((double) totalLength / (double) chunkSize);
            for (int i = 0; i < numChunks; i++) {
                int start = i * chunkSize;
                int end = (i + 1) * chunkSize;
                if (end > totalLength) end = totalLength;
                String chunk = base64Data.substring(start, end);
                // 512000 is a multiple of four, so when the text holds no line breaks each slice
                // ends on a whole four-character group and decodes on its own; a malformed slice
                // throws IllegalArgumentException, which this method does not catch.
                byte[] decodedBytes = Base64.decode(chunk, Base64.DEFAULT);
                fos.write(decodedBytes);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a total-memory figure read from a text file and divided by 1024, and caches the
     * result in cachedMemTotalMb.
     */
    public static int getMemTotalMb() {
        if (cachedMemTotalMb > 0) return cachedMemTotalMb;
        int totalMem = 0;
        String filePath = StringDecoder.decode("");
        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader(filePath);
            bufferedReader = new BufferedReader(fileReader, 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                int idx = line.indexOf(StringDecoder.decode(""));
                if (-1 != idx) {
                    // Skips nine characters past the match and trims the rest before extracting
                    // the number.
                    String value = line.substring(idx + 9).trim();
                    if (value != null && value.length() != 0 && value.contains("")) {
                        String numStr = value.substring(0, value.indexOf("")).trim();
                        // Integer division by 1024: a reading of 3,906,250 gives 3814.
                        totalMem = Integer.parseInt(numStr) / 1024;
                    }
                    // Only the first matching line is used, so the loop stops here whether or not
                    // a number was extracted.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        cachedMemTotalMb = totalMem;
        return cachedMemTotalMb;
    }

    /**
     * Narrows getLongProperty to int. Bit 4 of defaultsMask replaces minValue with 1, and bit 8
     * replaces maxValue with Integer.MAX_VALUE, so a mask of 12 accepts 1..Integer.MAX_VALUE
     * whatever bounds were passed. Because the default and both bounds are ints, the returned long
     * always fits and the cast loses nothing.
     */
    public static int getIntProperty(String key, int defaultValue, int minValue, int maxValue, int defaultsMask) {
        return (int) getLongProperty(key, defaultValue, (defaultsMask & 4) != 0 ? 1 : minValue, (defaultsMask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    /**
     * Throws a NullPointerException naming the class and method from the third stack frame
     * together with paramName. trimStackTrace then drops this class's frames from the trace.
     */
    public static void requireNotNullWithCaller(Object value, String paramName) {
        if (value == null) {
            String caller = Thread.currentThread().getStackTrace()[2].getClassName() + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + StringDecoder.decode("") + paramName;
            NullPointerException n = new NullPointerException(StringDecoder.decode("") + caller);
            trimStackTrace(n);
            throw n;
        }
    }

    // Reads a long system property; falls back to the default when unset and checks it against [minValue, maxValue]
    public static final long getLongProperty(String key, long defaultValue, long minValue, long maxValue) {
        // read for its side effect of loading SystemProps
        int systemPropsValue = SystemProps.value;
        String property = null;
        // A SecurityException is treated the same as an unset property, so the default is
        // returned.
        try {
            property = System.getProperty(key);
        } catch (SecurityException ignored) {}
        if (property != null) {
            if (!(10 <= new NumberRange(2, 36).last)) {
                throw new IllegalArgumentException(new StringBuilder(StringDecoder.decode(""))
                        .append(new NumberRange(2, 36)).toString());
            }
            // Parses a signed decimal number; stays null on malformed input or overflow
            Long value = null;
            int length = property.length();
            parse:
            if (length != 0) {
                char first = property.charAt(0);
                long limit;
                int i;
                boolean isNegative;
                // A leading character below '0' can only be a sign; a lone sign, or any other such
                // character, leaves value null.
                if (first < '0') {
                    if (length == 1) {
                        break parse;
                    }
                    // Digits are accumulated as a negative number because the negative range
                    // reaches one further, so the minimum long can be parsed; limit is the most
                    // negative accumulator allowed for this sign.
                    if (first == '-') {
                        limit = Long.MIN_VALUE;
                        i = 1;
                        isNegative = true;
                    } else if (first == '+') {
                        limit = -9223372036854775807L;
                        i = 1;
                        isNegative = false;
                    } else {
                        break parse;
                    }
                } else {
                    limit = -9223372036854775807L;
                    i = 0;
                    isNegative = false;
                }
                long resultNum = 0L;
                long multiplier = -256204778801521550L;
                while (i < length) {
                    int digitNum = Character.digit(property.charAt(i), 10);
                    if (digitNum < 0) {
                        break parse;
                    }
                    // multiplier starts as a coarse bound. The first time the accumulator passes
                    // it, multiplier is replaced once by limit / 10 and the check is repeated.
                    // Passing that tighter bound means multiplying by ten would go past limit.
                    if (resultNum < multiplier) {
                        if (multiplier != -256204778801521550L) {
                            break parse;
                        }
                        multiplier = limit / 10;
                        if (resultNum < multiplier) {
                            break parse;
                        }
                    }
                    resultNum *= 10L;
                    // Written as resultNum < limit + digitNum so the comparison itself cannot
                    // overflow; true means subtracting the digit would pass limit.
                    if (resultNum < limit + digitNum) {
                        break parse;
                    }
                    resultNum -= digitNum;
                    i++;
                }
                // Example: '-12' accumulates 0, -1, -12 and keeps -12; '+7' accumulates -7 and is
                // negated to 7.
                value = isNegative ? resultNum : -resultNum;
            }
            String messagePrefix = StringDecoder.decode("");
            // Unparsable text throws instead of falling back to the default.
            if (value == null) {
                throw new IllegalStateException(new StringBuilder(messagePrefix).append(key)
                        .append(StringDecoder.decode(""))
                        .append(property).append('\'').toString());
            }
            defaultValue = value;
            // Example: a property of '5' with bounds 1..3 throws IllegalStateException. An unset
            // property returns the default without any range check.
            if (!(minValue <= defaultValue && defaultValue <= maxValue)) {
                throw new IllegalStateException(new StringBuilder(messagePrefix).append(key)
                        .append(StringDecoder.decode(""))
                        .append(minValue).append("..").append(maxValue)
                        .append(StringDecoder.decode(""))
                        .append(defaultValue).append('\'').toString());
            }
        }
        return defaultValue;
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Throws a NullPointerException whose text is message followed by a decoded suffix, trimmed
     * like the others; message must be non-null or concat throws first.
     */
    public static void requireNotNull(Object obj, String message) {
        if (obj == null) {
            NullPointerException n = new NullPointerException(message.concat(StringDecoder.decode("")));
            trimStackTrace(n);
            throw n;
        }
    }

    /**
     * Drops every frame up to and including the last one belonging to this class. Example:
     * [SupportUtils.requireNotNull, SupportUtils.copyToArray, Caller.run] keeps only [Caller.run].
     * A trace with no frame from this class is kept whole because newLength goes from -1 to 0.
     */
    public static void trimStackTrace(NullPointerException exception) {
        String className = SupportUtils.class.getName();
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        int length = stackTraceElements.length;
        int newLength = -1;
        for (int i = 0; i < length; i++) {
            if (className.equals(stackTraceElements[i].getClassName())) {
                newLength = i;
            }
        }
        newLength++;
        exception.setStackTrace(Arrays.copyOfRange(stackTraceElements, newLength, length));
    }

    /**
     * Hands the message and Toast.LENGTH_LONG to an ActivityMessageTask through runOnUiThread,
     * which runs the task at once when already on the UI thread and otherwise posts it.
     */
    public static void showOnUiThread(Activity activity, String message) {
        activity.runOnUiThread(new ActivityMessageTask(activity, message, Toast.LENGTH_LONG));
    }

    /**
     * String concatenation turns a null value into the text null instead of throwing.
     */
    public static String concatWithPrefix(Serializable value, String prefix) {
        return prefix + value;
    }

    /**
     * Checks that request.authority resolves to a provider in request.packageName whose signing
     * certificates equal one of the candidate sets, then queries it. Returns status 1 with no data
     * when no set matches, otherwise status 0 with one TbsConfig per row. Throws
     * NameNotFoundException when the authority is unknown or belongs to another package.
     */
    public static AlertBuilder queryVerifiedProvider(Context context, ProviderRequest request) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Resources r = context.getResources();
        String authorityString = request.authority;
        ProviderInfo info = pm.resolveContentProvider(authorityString, 0);
        if (info == null) {
            StringBuilder sbA = new StringBuilder();
            sbA.append(StringDecoder.decode(""));
            sbA.append(authorityString);
            throw new PackageManager.NameNotFoundException(sbA.toString());
        }
        String providerPackage = info.packageName;
        String packageName = request.packageName;
        if (!providerPackage.equals(packageName)) {
            StringBuilder sbA = new StringBuilder();
            sbA.append(StringDecoder.decode(""));
            sbA.append(authorityString);
            sbA.append(StringDecoder.decode(""));
            sbA.append(packageName);
            throw new PackageManager.NameNotFoundException(sbA.toString());
        }
        PackageInfo packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
        Signature[] signatureArr = packageInfo.signatures;
        ArrayList signatureBytes = new ArrayList();
        int length = signatureArr.length;
        int i = 0;
        while (i < length) {
            Signature signature = signatureArr[i];
            signatureBytes.add(signature.toByteArray());
            i++;
        }
        // Both sides are sorted with the same comparator, so set equality becomes a
        // position-by-position Arrays.equals check.
        Collections.sort(signatureBytes, SIGNATURE_COMPARATOR);
        List list = request.certificates;
        if (list == null) {
            // Without inline certificates, the candidate sets are read from the resource id in the
            // request.
            list = TimeUtil.readCertificates(r, request.certificatesResId);
        }
        int size = list.size();
        int candidateIndex = 0;
        while (true) {
            if (candidateIndex >= size) {
                // info doubles as the match flag: it is cleared only after every candidate fails,
                // and the check below turns that into the status-1 result.
                info = null;
                break;
            }
            ArrayList candidateSignatures = new ArrayList((Collection) list.get(candidateIndex));
            Collections.sort(candidateSignatures, SIGNATURE_COMPARATOR);
            int matched = 1;
            // Different counts fail at once. Example: a provider signed with two certificates
            // never matches a one-certificate set, even if that certificate is one of the two.
            if (signatureBytes.size() != candidateSignatures.size()) {
                matched = 0;
            } else {
                for (int j = 0; j < signatureBytes.size(); j++) {
                    if (!Arrays.equals((byte[]) signatureBytes.get(j),
                            (byte[]) candidateSignatures.get(j))) {
                        matched = 0;
                        break;
                    }
                }
            }
            if (matched != 0) {
                break;
            }
            candidateIndex++;
        }

        if (info == null) return new AlertBuilder(1, null);

        String authority = info.authority;
        String codeColumn = StringDecoder.decode("");
        String flagColumn = StringDecoder.decode("");
        String valueColumn = StringDecoder.decode("");
        String indexColumn = StringDecoder.decode("");
        String fileIdColumn = StringDecoder.decode("");
        ArrayList<TbsConfig> results = new ArrayList();
        String scheme = StringDecoder.decode("");
        Uri baseUri = new Uri.Builder().scheme(scheme).authority(authority).build();
        Uri fileUri = new Uri.Builder().scheme(scheme).authority(authority).appendPath(StringDecoder.decode("")).build();
        Cursor query = null;
        try {
            query = ContentResolverHelper.query(context.getContentResolver(), baseUri,
                    new String[]{"", fileIdColumn, indexColumn, StringDecoder.decode(""), valueColumn, flagColumn, codeColumn},
                    StringDecoder.decode(""), new String[]{request.query}, null, null);
            // A null or empty cursor leaves results as the empty list created above, giving status
            // 0 with a zero-length array.
            if (query != null && query.getCount() > 0) {
                int codeColumnIndex = query.getColumnIndex(codeColumn);
                results = new ArrayList();
                int idColumnIndex = query.getColumnIndex("");
                int fileIdColumnIndex = query.getColumnIndex(fileIdColumn);
                int indexColumnIndex = query.getColumnIndex(indexColumn);
                int valueColumnIndex = query.getColumnIndex(valueColumn);
                int flagColumnIndex = query.getColumnIndex(flagColumn);
                while (query.moveToNext()) {
                    int code = codeColumnIndex != -1 ? query.getInt(codeColumnIndex) : 0;
                    int indexValue = indexColumnIndex != -1 ? query.getInt(indexColumnIndex) : 0;
                    // Without the file-id column, the row id is appended to the base URI;
                    // otherwise the file id is appended to the URI that has the extra path
                    // segment.
                    Uri uri = fileIdColumnIndex == -1 ? ContentUris.withAppendedId(baseUri, query.getLong(idColumnIndex)) : ContentUris.withAppendedId(fileUri, query.getLong(fileIdColumnIndex));
                    // Missing columns fall back to defaults (index and code 0, value 400, flag
                    // false), and flag is true only for a stored 1.
                    int value = valueColumnIndex != -1 ? query.getInt(valueColumnIndex) : 400;
                    boolean flag = flagColumnIndex != -1 && query.getInt(flagColumnIndex) == 1;
                    results.add(new TbsConfig(uri, indexValue, value, flag, code));

                }
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            if (query != null) {
                query.close();
            }
        }

        TbsConfig[] resultArray = results.toArray(new TbsConfig[0]);
        return new AlertBuilder(0, resultArray);
    }

    public static final Class toClassOrFail(TypeHandle value) {
        SupportUtils.requireNotNullWithCaller(value, StringDecoder.decode(""));
        ((ClassHandle) value).getClass();
        throw null;
    }

    /**
     * Does nothing on API level 21 and below. Otherwise, if any one of the four permissions is not
     * granted, all four are requested together.
     */
    public static void requestStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return;
        String permission = StringDecoder.decode("");
        String permission2 = StringDecoder.decode("");
        String permission3 = StringDecoder.decode("");
        String permission4 = StringDecoder.decode("");
        if ((PermissionHelper.check(activity, permission) == PackageManager.PERMISSION_GRANTED) &&
                (PermissionHelper.check(activity, permission4) == PackageManager.PERMISSION_GRANTED) &&
                (PermissionHelper.check(activity, permission3) == PackageManager.PERMISSION_GRANTED) &&
                (PermissionHelper.check(activity, permission2) == PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        String[] permissions = new String[]{permission3, permission2, permission, permission4};
        PermissionHelper.request(activity, permissions);
    }

    /**
     * Returns true only if at least one non-empty name was checked and every checked name was
     * granted. Null or empty entries are skipped, and the loop stops at the first denial. Example:
     * {"", A} with A granted gives true; {"", ""} or a null activity gives false.
     */
    public static boolean checkPermissions(MainActivity mainActivity, String[] strArr) {
        boolean rs = false;
        if (mainActivity != null) {
            for (String str : strArr) {
                if ((str == null) || (str.equals(""))) {
                } else {
                    if (mainActivity.checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED) {
                        rs = true;
                    } else rs = false;
                    Log.i(StringDecoder.decode(""), str + ":" + rs);
                    if (!rs) {
                        break; // one missing permission is enough
                    }
                }
            }
        }

        return rs;
    }

    /**
     * Reports true at once below API 23, where permissions are granted at install. On 23 and
     * above, if any permission is missing it requests all of them and reports false immediately,
     * without waiting for the user's answer; context must then be an Activity or the cast throws
     * ClassCastException. A null context returns without calling the listener.
     */
    public static void requestPermissionsWithCallback(Context context, DownloadListenerImpl listener, String... permissions) {
        if (context == null) return;
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean denied = false;
            for (String permission : permissions) {
                if (PermissionHelper.check(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    break;
                }
            }
            if (denied) {
                PermissionHelper.request((Activity) context, permissions);
                granted = false;
            }
        }
        listener.onResult(granted);
    }

    // Copies the collection into a new array, growing it if the collection yields more elements than its size
    public static final Object[] copyToArray(Collection collection) {
        requireNotNullWithCaller(collection, StringDecoder.decode(""));
        int size = collection.size();
        // An empty collection, or one whose iterator yields nothing despite a nonzero size,
        // returns the shared EMPTY_ARRAY.
        Object[] result = EMPTY_ARRAY;
        if (size != 0) {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                // Sized from size() but allowed to differ: the loop grows or trims the array to
                // the number of elements actually iterated.
                result = new Object[size];
                int i = 0;
                while (true) {
                    int next = i + 1;
                    result[i] = iterator.next();
                    if (next >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // Grows by half: next = 4 gives 13 >>> 1 = 6. The unsigned shift keeps
                        // this exact while 3 * next + 1 fits in 32 unsigned bits. Past that,
                        // newSize drops to next or below and is capped, and OutOfMemoryError is
                        // thrown once next has reached the cap.
                        int newSize = next * 3 + 1 >>> 1;
                        if (newSize <= next) {
                            newSize = 2147483645;
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                        requireNotNull(result, StringDecoder.decode(""));
                    } else if (!iterator.hasNext()) {
                        // Example: size() reports 3 but the iterator yields 2, so the array is cut
                        // to length 2.
                        result = Arrays.copyOf(result, next);
                        requireNotNull(result, StringDecoder.decode(""));
                        return result;
                    }
                    i = next;
                }
            }
        }
        return result;
    }

    // Copies the collection into the given array when it fits, otherwise into a new array of the same component type
    public static final Object[] copyToTypedArray(Collection collection, Object[] array) {
        requireNotNullWithCaller(collection, StringDecoder.decode(""));
        int size = collection.size();
        int i = 0;
        // An empty collection writes a null marker at index 0 when the array has room, and the
        // array itself is returned.
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] target;
                if (size <= array.length) {
                    target = array;
                } else {
                    // A too-small array only supplies the component type, so a String[] argument
                    // yields a String[] result.
                    Object created = Array.newInstance(array.getClass().getComponentType(), size);
                    if (created == null) {
                        NullPointerException n = new NullPointerException(StringDecoder.decode(""));
                        trimStackTrace(n);
                        throw n;
                    }
                    target = (Object[]) created;
                }
                while (true) {
                    int next = i + 1;
                    target[i] = iterator.next();
                    // When the passed array is filled exactly and nothing remains, it is returned
                    // without a null marker.
                    if (next >= target.length) {
                        if (!iterator.hasNext()) {
                            return target;
                        }
                        int newSize = next * 3 + 1 >>> 1;
                        if (newSize <= next) {
                            newSize = 2147483645;
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        // Growing replaces the caller's array, so from here on the result is a new
                        // array even if filling began in array.
                        target = Arrays.copyOf(target, newSize);
                        requireNotNull(target, StringDecoder.decode(""));
                    } else if (!iterator.hasNext()) {
                        // Example: a length-5 array filled with 3 elements gets array[3] = null
                        // and is returned itself; a newly allocated array is trimmed instead.
                        if (target == array) {
                            array[next] = null;
                            return array;
                        }
                        Object[] trimmed = Arrays.copyOf(target, next);
                        requireNotNull(trimmed, StringDecoder.decode(""));
                        return trimmed;
                    }
                    i = next;
                }
            }
            // Reached when size() is nonzero but the iterator yields nothing.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

}
