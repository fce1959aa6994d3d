/*
 * Pairs a command name with a value of any type. Factory.createCmd only wraps the constructor, so
 * T is inferred from the data passed in. Device.getCmd and Rule build and search these pairs.
 */
package com.solmeno.id3.sdk.data;

import java.io.Serializable;

/**
 * A device command or state attribute: a name and its value.
 */
public class Cmd {

    public static class DataCmd<T> implements Serializable {
        private String name;
        private T data;

        public DataCmd(String name, T data) {
            this.name = name;
            this.data = data;
        }

        public String getName() {
            return name;
        }

        public T getData() {
            return data;
        }
    }

    public static class Factory {
        public static <T> DataCmd<T> createCmd(String name, T data) {
            return new DataCmd<>(name, data);
        }
    }
}
