/*
 * Holds the signed-in user. UserStore writes and reads the whole object as JSON through Gson, so
 * every field, points and completed included, is saved. The setters cover only the identity
 * fields, so genres, points and completed are assigned directly.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.ArrayList;
import java.util.List;

public class User {
    public String id;
    public String firstName;
    public String lastName;
    public String email;
    public String token;
    public String fb_id;
    public ArrayList<String> genres;
    public int points;
    public List completed;

    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }
}
