package com.kf.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Call log of one outside-SDK stand-in (stubs/). Each call is kept as [method, args...] and printed
 * as "[stub Name] method(args)"; tests read it back through the stand-in's calls() / reset().
 */
public final class Recorder {
    private final String name;
    private final List<List<Object>> calls = new ArrayList<>();

    public Recorder(String name) {
        this.name = name;
    }

    public synchronized void add(String method, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(method);
        call.addAll(Arrays.asList(args));
        calls.add(Collections.unmodifiableList(call));
        String a = Arrays.asList(args).toString();
        System.out.println("[stub " + name + "] " + method + "(" + a.substring(1, a.length() - 1) + ")");
    }

    public synchronized List<List<Object>> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    public synchronized void reset() {
        calls.clear();
    }
}
