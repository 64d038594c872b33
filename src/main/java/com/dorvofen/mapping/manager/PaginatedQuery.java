/*
 * One page of a list reply: the items, an expiry string and paging details.
 */
package com.dorvofen.mapping.manager;

import java.util.List;

class PaginatedQuery<T> {
    List<T> data;
    String expiry;
    Pagination pagination;
}
