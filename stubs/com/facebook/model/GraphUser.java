/*
 * Stand-in for the Facebook SDK 3.x (a sign-in and sharing service that can't be had here):
 * the Graph API user ("me"). Build one with GraphObject.Factory.create(GraphUser.class).
 */
package com.facebook.model;

/**
 * The SDK's GraphUser also has getName, getMiddleName, getLink, getUsername and getLocation, which
 * this stub lacks.
 */
public interface GraphUser extends GraphObject {

    String getId();

    void setId(String id);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getBirthday();

    void setBirthday(String birthday);
}
