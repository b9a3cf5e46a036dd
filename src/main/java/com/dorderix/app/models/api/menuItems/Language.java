/*
 * Holds one text in three languages and moves it between screens as a Parcelable; the base class
 * writes its own fields first, then the three texts follow in pt, en, pt-BR order.
 */
package com.dorderix.app.models.api.menuItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * A text in Portuguese, English and Brazilian Portuguese, under the keys "pt", "en" and "pt-BR".
 */
public class Language extends BaseParcelableDataModel {

    @SerializedName("pt")
    private String mPt;

    @SerializedName("en")
    private String mEn;

    @SerializedName("pt-BR")
    private String mBr;

    /**
     * Copies the three texts.
     */
    public Language(Language language) {
        // Copies through the getters, not the fields, so each text passes through
        // getStringProperty; a null argument throws NullPointerException here.
        mPt = language.getPt();
        mEn = language.getEn();
        mBr = language.getBr();
    }

    public String getPt() {
        return getStringProperty(mPt);
    }

    public String getEn() {
        return getStringProperty(mEn);
    }

    public String getBr() {
        return getStringProperty(mBr);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPt);
        dest.writeString(this.mEn);
        dest.writeString(this.mBr);
    }

    /**
     * Reads pt, en and pt-BR in the order writeToParcel wrote them; swapping two lines would swap
     * the languages.
     */
    protected Language(Parcel in) {
        super(in);
        this.mPt = in.readString();
        this.mEn = in.readString();
        this.mBr = in.readString();
    }

    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        public Language createFromParcel(Parcel source) {return new Language(source);}

        public Language[] newArray(int size) {return new Language[size];}
    };
}
