/*
 * Stand-in for the Facebook SDK 3.x (a sign-in and sharing service that can't be had here):
 * a Graph API object, a map of properties. Factory.create builds one; for an interface such as
 * GraphUser, getFirstName()/setFirstName(..) read and write the property "first_name", as in the SDK.
 */
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public interface GraphObject {

    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object propertyValue);

    Map<String, Object> asMap();

    final class Factory {
        private Factory() {
        }

        public static GraphObject create() {
            return create(GraphObject.class);
        }

        public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
            final Map<String, Object> properties = new LinkedHashMap<String, Object>();
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (name.equals("asMap")) {
                        return properties;
                    } else if (name.equals("getProperty")) {
                        return properties.get((String) args[0]);
                    } else if (name.equals("setProperty")) {
                        properties.put((String) args[0], args[1]);
                        return null;
                    } else if (name.equals("toString")) {
                        return "GraphObject" + properties;
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    } else if (name.startsWith("get")) {
                        // Values come back exactly as stored, with no conversion to the method's
                        // return type, while the SDK turns stored JSON objects and arrays into
                        // GraphObject and GraphObjectList.
                        return properties.get(key(name.substring(3)));
                    } else if (name.startsWith("set") && args != null && args.length == 1) {
                        properties.put(key(name.substring(3)), args[0]);
                        return null;
                    }
                    throw new UnsupportedOperationException(name);
                }
            };
            return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
                    new Class<?>[] {graphObjectClass}, handler));
        }

        // FirstName -> first_name
        private static String key(String camel) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < camel.length(); i++) {
                char c = camel.charAt(i);
                if (Character.isUpperCase(c)) {
                    if (i > 0) {
                        key.append('_');
                    }
                    key.append(Character.toLowerCase(c));
                } else {
                    key.append(c);
                }
            }
            return key.toString();
        }
    }
}
