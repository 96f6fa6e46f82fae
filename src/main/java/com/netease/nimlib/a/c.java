/*
 * Loads a local anti-spam thesaurus from a JSON file and checks text against it. a(File) reads the
 * whole file, turns each entry of its thesaurus array into a d group, and buildMatchers pools the
 * groups' keys by operate value and builds one a object per operate type the groups declare.
 * a(String, String) asks each of those objects in turn and returns the first non-null result, or
 * one built from 0 and the original text. The latch and loaded flag let a check made during
 * loading wait briefly.
 */
package com.netease.nimlib.a;

import com.netease.nimlib.j.b_2;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

public final class c {
    /**
     * Always swapped for a new list, never changed in place; a(File) empties it and buildMatchers
     * publishes the built list.
     */
    private static volatile List<a> matchers = new ArrayList();
    /**
     * Cleared and refilled by each a(File) call; it is the only input to buildMatchers.
     */
    private static List<d> groups = new ArrayList();
    private static volatile boolean loaded = false;
    /**
     * Made fresh by each load and counted down in its finally block, whether parsing succeeds,
     * fails or finds no thesaurus array.
     */
    private static volatile CountDownLatch latch = null;
    private static long loadStartTime;

    public static LocalAntiSpamResult a(String srcText, String audioPath) {
        // give a load still in progress a short moment to finish
        if (!loaded && latch != null) {
            try {
                // The wait ends after at most 100 ms even if loading continues; the check then
                // uses whatever matchers holds, possibly the empty list set when loading began.
                latch.await(100L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        Iterator iterator = matchers.iterator();

        LocalAntiSpamResult result;
        // The first non-null result wins, so order decides precedence: groups with operate 2 and
        // then 1 put the type-2 object first.
        do {
            if (!iterator.hasNext()) {
                result = new LocalAntiSpamResult(0, srcText);
                return result;
            }

            a matcher = (a) iterator.next();
            result = matcher.a(srcText, audioPath);
        } while (result == null);

        return result;
    }

    private static void buildMatchers() {
        List<d.a> type1Keys = new ArrayList();
        List<d.a> type2Keys = new ArrayList();
        List<d.a> type3Keys = new ArrayList();
        // Distinct group-level operate values, in the order they are first seen.
        List<Integer> opTypes = new ArrayList();
        List<a> matchers = new ArrayList();
        Iterator iterator = groups.iterator();

        d group;
        while (iterator.hasNext()) {
            group = (d) iterator.next();
            type1Keys.addAll(group.b());
            type2Keys.addAll(group.c());
            type3Keys.addAll(group.d());
            if (!opTypes.contains(Integer.valueOf(group.a()))) {
                opTypes.add(Integer.valueOf(group.a()));
            }
        }

        // Only types declared at group level get an object: a key with operate 2 inside an
        // operate-1 group lands in type2Keys, and is used only if some group has operate 2. Values
        // other than 1 to 3 are skipped.
        iterator = opTypes.iterator();

        while (iterator.hasNext()) {
            int opType = ((Integer) iterator.next()).intValue();
            if (opType == 1) {
                matchers.add(new a(opType, type1Keys));
            } else if (opType == 2) {
                matchers.add(new a(opType, type2Keys));
            } else if (opType == 3) {
                matchers.add(new a(opType, type3Keys));
            }
        }

        c.matchers = matchers;
        // Set only after the new list is in place.
        loaded = true;
        b_2.A("load thesaurus cost time = " + (System.currentTimeMillis() - loadStartTime));
    }

    public static void a(File file) {
        // The latch is set and matchers emptied before reading, so a concurrent check waits up to
        // 100 ms and then finds no matchers rather than a half-built list.
        latch = new CountDownLatch(1);
        matchers = new ArrayList();
        groups.clear();
        loadStartTime = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();

        try (FileReader fileReader = new FileReader(file);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {

            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                // Lines are joined with no separator between them before parsing.
                buffer.append(line);
            }
        } catch (FileNotFoundException ex) {
            // A missing file leaves the buffer empty, so parsing below throws JSONException and no
            // matchers are built.
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        String json = buffer.toString();

        try {
            JSONObject jsObject = new JSONObject(json);
            JSONArray groupList = jsObject.optJSONArray("thesaurus");
            if (groupList == null) {
                // The finally block still releases the latch on this early return.
                return;
            }

            for (int index = 0; index < groupList.length(); ++index) {
                JSONObject item = groupList.optJSONObject(index);
                // Items that are not JSON objects are skipped.
                if (item != null) {
                    d group = new d(item);
                    groups.add(group);
                }
            }

            buildMatchers();
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            latch.countDown();
        }

    }
}
