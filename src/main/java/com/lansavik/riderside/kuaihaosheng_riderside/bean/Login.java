/*
 * riderid and token are fixed at construction, and the profile fields are filled in afterwards
 * through setters. open and isRenZheng are plain ints that are not range-checked here.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.bean;

/**
 * The logged-in rider as the app keeps it. open: 0 off work, 1 at work; isRenZheng: 2 verified.
 */
public class Login {
    private String riderid;
    private String token;
    private String phone;
    private String name;
    private String photoUrl;
    private String city;
    private int open;
    private int isRenZheng;
    private String coordinator;

    /**
     * Only the id and token are required. The other Strings stay null and the ints stay 0 until
     * their setters run.
     */
    public Login(String riderid, String token) {
        this.riderid = riderid;
        this.token = token;
    }

    public String getRiderid() {
        return riderid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getIsRenZheng() {
        return isRenZheng;
    }

    public void setIsRenZheng(int isRenZheng) {
        this.isRenZheng = isRenZheng;
    }

    /**
     * The rider position as "longitude,latitude".
     */
    public void setCoordinator(String coordinator) {
        // Stored exactly as given; the string is not split or checked here.
        this.coordinator = coordinator;
    }
}
