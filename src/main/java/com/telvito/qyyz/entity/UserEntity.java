package com.telvito.qyyz.entity;

/**
 * The logged-in user as the server returns it at login; token goes with every request.
 */
public class UserEntity {
    private int id;
    public String phone;
    public String token;
    public boolean paid;

    public int getId() {
        return id;
    }
}
