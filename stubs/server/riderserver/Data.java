/*
 * Stand-in for the rider platform's database: the state of the stand-in rider-platform server
 * (see RiderServer), read by Gson from the JSON data file and then kept in memory only.
 */
package riderserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The platform's state. Times are "yyyy-MM-dd HH:mm:ss", locations "longitude,latitude". */
class Data {
    List<Rider> riders = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    /** Wallet records of all riders, oldest first. */
    List<Record> records = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Announcement> announcements = new ArrayList<>();
    Pages pages = new Pages();
    /** Filled by the server only: feedback texts, complaints and withdrawals as they came in. */
    List<Map<String, String>> feedback = new ArrayList<>();
    List<Map<String, String>> complaints = new ArrayList<>();
    List<Map<String, String>> withdrawals = new ArrayList<>();

    static class Rider {
        long id;
        String phone;
        String name = "";
        /** Path of the avatar below the server's base address, "" for none. */
        String photo = "";
        String city = "";
        /** 0 off work, 1 at work. */
        int workState;
        /** Real-name verification: "0" none, "1" under review, "2" verified, "3" rejected. */
        String auditState = "0";
        /** Health certificate: "2" none yet, "0" under review, "1" verified, "3" rejected. */
        String healthStatus = "2";
        String balance = "0.00";
        String realName = "";
        String identityID = "";
        /** Paths of the stored images below the base address. */
        String front = "";
        String back = "";
        String health = "";
        /** Given at login; null until the rider logs in. */
        String token;
    }

    static class Shop {
        long id;
        String name;
        String address;
        String phone;
        String location;
    }

    static class Order {
        long id;
        String sendNo;
        long shopId;
        String buyerName;
        String buyerAddress;
        String buyerPhone;
        String buyerLocation;
        List<Goods> goods = new ArrayList<>();
        /** What the rider earns for the delivery. */
        String price;
        /** Minutes from taking the order to the pickup deadline. */
        int quhuoMinutes = 15;
        /** Minutes from taking the order to the delivery deadline. */
        int sendTime = 40;
        String sendRequire = "";
        /** The city the order is offered in. */
        String area;
        String createTime;
        /** 0 new, 1 taken (waiting for pickup), 2 picked up (in delivery), 3 delivered. */
        int status;
        Long riderId;
        String takeTime;
        String pickupTime;
        String finishTime;
    }

    static class Goods {
        String id;
        String name;
        String price;
        int num;
    }

    static class Record {
        long riderId;
        /** Signed amount, e.g. "+6.00" or "-50.00". */
        String money;
        String remark;
        String createTime;
    }

    static class Notice {
        String title;
        String content;
        String time;
    }

    static class Announcement {
        String tid;
        String title;
        String time;
        String content;
    }

    static class Page {
        String title;
        String text;
    }

    static class Pages {
        Page agreement;
        Page about;
        /** Rules pages by category, e.g. "5" rider management. */
        Map<String, Page> rules = new LinkedHashMap<>();
    }
}
