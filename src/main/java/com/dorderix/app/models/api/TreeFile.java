/*
 * Models one node of a file tree: either a file with a URL or a folder holding child nodes. A node
 * can be built from JSON, from a single URL or from a list of children. isLeaf looks at the node's
 * own children and areAllChildrenLeafs looks one level further down, while isFolder decides by the
 * file URL instead. Equality and hashing use the id, and the Parcel constructor rebuilds children
 * recursively through the same CREATOR.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TreeFile extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("subtitle")
    private String mSubtitle;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("childrenInfo")
    private List<TreeFile> mChildrenInfo;
    @SerializedName("parentId")
    private String mParentId;
    @SerializedName("fileUrl")
    private String mFileUrl;
    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * Takes the id from the last path segment after splitting on the platform separator, which is
     * quoted so it matches literally: "docs/talks/slides.pdf" gives the id "slides.pdf". fileUrl
     * must not be null.
     */
    public TreeFile(String fileUrl) {
        mFileUrl = fileUrl;
        String[] parts = fileUrl.split(Pattern.quote(File.separator));
        if (parts.length > 0) {
            mId = parts[parts.length - 1];
        } else {
            mId = fileUrl;
        }
    }

    public TreeFile(List<TreeFile> childrenInfo) {
        // Copies the list so that later changes to the caller's list do not alter this node;
        // passing null throws.
        mChildrenInfo = new ArrayList<>(childrenInfo);
    }

    public TreeFile() {
    }

    public String getTitle() {
        return getStringProperty(mTitle);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitle() {
        return getStringProperty(mSubtitle);
    }

    public String getDescription() {
        return getStringProperty(mDesc);
    }

    public List<TreeFile> getChildrenInfo() {
        return getCollectionProperty(mChildrenInfo);
    }

    public String getParentId() {
        return getStringProperty(mParentId);
    }

    public String getFileUrl() {
        return getStringProperty(mFileUrl);
    }

    public String getImageUrl() {
        return getStringProperty(mImageUrl);
    }

    public boolean isLeaf() {
        return mChildrenInfo == null || mChildrenInfo.isEmpty();
    }

    public String getId() {
        return getStringProperty(mId);
    }

    /**
     * Returns false when there are no children, and true only when every child is itself a leaf. A
     * folder holding two files gives true; one holding a subfolder that has files gives false.
     */
    public boolean areAllChildrenLeafs() {
        if (mChildrenInfo == null || mChildrenInfo.isEmpty()) {
            return false;
        }

        for (TreeFile file : mChildrenInfo) {
            if (!file.isLeaf()) {
                return false;
            }
        }
        return true;
    }

    public boolean isFolder() {
        return getFileUrl().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof TreeFile)) return false;

        TreeFile treeFile = (TreeFile) o;

        // Two nodes with null ids count as equal, which is consistent with hashCode returning 0
        // for them.
        return mId != null ? mId.equals(treeFile.mId) : treeFile.mId == null;

    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
        dest.writeString(mDesc);
        dest.writeTypedList(mChildrenInfo);
        dest.writeString(mParentId);
        dest.writeString(mFileUrl);
        dest.writeString(mImageUrl);
    }

    protected TreeFile(Parcel in) {
        super(in);
        mId = in.readString();
        mTitle = in.readString();
        mSubtitle = in.readString();
        mDesc = in.readString();
        mChildrenInfo = in.createTypedArrayList(CREATOR);
        mParentId = in.readString();
        mFileUrl = in.readString();
        mImageUrl = in.readString();
    }

    public static final Parcelable.Creator<TreeFile> CREATOR = new Parcelable.Creator<TreeFile>() {
        @Override
        public TreeFile createFromParcel(Parcel source) {
            return new TreeFile(source);
        }

        @Override
        public TreeFile[] newArray(int size) {
            return new TreeFile[size];
        }
    };
}
