package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import org.json.JSONObject;

/**
 * Content Pagination object. Useful for paging through large amounts of content.
 */
public class PwPagination implements Parcelable {

    private static final String TAG = "PwPagination";
    private static final String KEY_RESULTS = "results";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_PAGES = "pages";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_NEXT = "next";
    private static final String KEY_PREV = "prev";

    /**
     * All counts and pages default to 0 when the JSON lacks them.
     */
    private int totalContents;
    private int contentResultsStarts;
    private int contentsResultsEnd;

    private int currentPage;
    private int totalPages;
    private int nextPage;
    private int previousPage;

    /**
     * Set the properties of this {@link PwPagination} based on the provided JSON object.
     *
     * @param json the JSON object from the content response
     */
    public PwPagination(JSONObject json) {
        // A null JSON object leaves every value at 0.
        if (null == json) {
            return;
        }

        // optJSONObject returns null for a missing or non-object value, which leads to the log
        // branch instead of an exception.
        JSONObject resultsJson = json.optJSONObject(KEY_RESULTS);
        if (null != resultsJson) {
            // optInt gives 0 for a missing or non-numeric key.
            contentsResultsEnd = resultsJson.optInt(KEY_FROM);
            contentResultsStarts = resultsJson.optInt(KEY_TO);
            totalContents = resultsJson.optInt(KEY_TOTAL);
        } else {
            PwLog.p(TAG, "Constructing PwPagination, results field does not exists.");
        }

        // The "pages" object holds its own "total" key, separate from the one in "results".
        JSONObject pagesJson = json.optJSONObject(KEY_PAGES);
        if (null != pagesJson) {
            currentPage = pagesJson.optInt(KEY_CURRENT);
            totalPages = pagesJson.optInt(KEY_TOTAL);
            nextPage = pagesJson.optInt(KEY_NEXT);
            previousPage = pagesJson.optInt(KEY_PREV);
        } else {
            PwLog.p(TAG, "Constructing PwPagination, pages field does not exists.");
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Create an instance of {@link PwPagination} with a given {@link Parcel}.
     *
     * @param in The Parcel parcel for {@link PwPagination}
     */
    public PwPagination(Parcel in) {
        // Reads in the same order writeToParcel writes: the seven values from contentsResultsEnd to
        // previousPage.
        contentsResultsEnd = in.readInt();
        contentResultsStarts = in.readInt();
        totalContents = in.readInt();
        currentPage = in.readInt();
        totalPages = in.readInt();
        nextPage = in.readInt();
        previousPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor read order.
        out.writeInt(contentsResultsEnd);
        out.writeInt(contentResultsStarts);
        out.writeInt(totalContents);
        out.writeInt(currentPage);
        out.writeInt(totalPages);
        out.writeInt(nextPage);
        out.writeInt(previousPage);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes all seven values that equals() compares, so equal objects always hash equally.
        result = prime * result + contentResultsStarts;
        result = prime * result + contentsResultsEnd;
        result = prime * result + currentPage;
        result = prime * result + nextPage;
        result = prime * result + previousPage;
        result = prime * result + totalContents;
        result = prime * result + totalPages;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PwPagination other = (PwPagination) obj;
        if (contentResultsStarts != other.contentResultsStarts)
            return false;
        if (contentsResultsEnd != other.contentsResultsEnd)
            return false;
        if (currentPage != other.currentPage)
            return false;
        // nextPage and previousPage are compared here, and an instance read back from a parcel
        // carries both, so it stays equal to its source.
        if (nextPage != other.nextPage)
            return false;
        if (previousPage != other.previousPage)
            return false;
        if (totalContents != other.totalContents)
            return false;
        if (totalPages != other.totalPages)
            return false;
        return true;
    }

    public static final Parcelable.Creator<PwPagination> CREATOR = new Parcelable.Creator<PwPagination>() {
        public PwPagination createFromParcel(Parcel in) {
            return new PwPagination(in);
        }

        public PwPagination[] newArray(int size) {
            return new PwPagination[size];
        }
    };

    /**
     * Get the index of the first result in the contents array.
     *
     * @return int contents result end
     */
    public int getContentsResultsEnd() {
        return contentsResultsEnd;
    }

    /**
     * Retrieve the next page for pagination.
     *
     * @return int The next page.
     */
    public int getNextPage() {
        return nextPage;
    }

    /**
     * Retrieve the previous page for pagination.
     *
     * @return int The previous page.
     */
    public int getPreviousPage() {
        return previousPage;
    }

    /**
     * Get the index of the last result in the contents array.
     *
     * @return int contents result start
     */
    public int getContentResultsStarts() {
        return contentResultsStarts;
    }

    /**
     * Get the total number of contents for a container.
     *
     * @return int total contents.
     */
    public int getTotalContents() {
        return totalContents;
    }

    /**
     * Get the current page interation of paginated contents.
     *
     * @return int the current page.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Get the total number of paginated contents.
     *
     * @return int total pagination count.
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Set the first index in the results list.
     *
     * @param resultContentsFrom
     */
    public void setContentsResultsEnd(int resultContentsFrom) {
        this.contentsResultsEnd = resultContentsFrom;
    }

    /**
     * Set the last index in the results list.
     *
     * @param resultContentTo
     */
    public void setContentResultsStarts(int resultContentTo) {
        this.contentResultsStarts = resultContentTo;
    }

    /**
     * Set the total count of all contents for this container.
     *
     * @param resultTotalContents
     */
    public void setTotalContents(int resultTotalContents) {
        this.totalContents = resultTotalContents;
    }

    /**
     * Set the current page of the pagination list.
     *
     * @param currentPage
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Set the total number of pages available in the pagination list.
     *
     * @param totalPage
     */
    public void setTotalPages(int totalPage) {
        this.totalPages = totalPage;
    }

    /**
     * Set the next page in the pagination list.
     *
     * @param nextPage
     */
    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Set the previous page in the pagination list.
     *
     * @param previousPage
     */
    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

    @Override
    public String toString() {
        return "PwPagination{" +
                "totalContents=" + totalContents +
                ", contentResultsStarts=" + contentResultsStarts +
                ", contentsResultsEnd=" + contentsResultsEnd +
                ", currentPage=" + currentPage +
                ", totalPages=" + totalPages +
                ", nextPage=" + nextPage +
                ", previousPage=" + previousPage +
                '}';
    }
}
