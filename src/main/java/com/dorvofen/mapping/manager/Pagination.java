/*
 * Paging metadata: the result range and total, plus current page, page count, and prev and next
 * values.
 */
package com.dorvofen.mapping.manager;

class Pagination {
    Results results;
    Pages pages;

    static class Results {
        int from;
        int to;
        int total;
    }

    static class Pages {
        int current;
        String prev;
        String next;
        int total;
    }
}
