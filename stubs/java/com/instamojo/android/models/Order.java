/*
 * Stand-in for the Instamojo payment SDK (not served; a billing service): the gateway's order,
 * handed to the payment screen in an Intent.
 */
package com.instamojo.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Order implements Parcelable {
    private final String id;
    private final String amount;

    public Order(String id, String amount) {
        this.id = id;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(amount);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in.readString(), in.readString());
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
