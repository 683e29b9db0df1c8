/*
 * Paging state: page and pageSize go to the server as "pg" and "ps", and total, pageCount and
 * count hold what a response reports.
 */
package com.jalroza.rawanyol.data;

import androidx.annotation.NonNull;

import com.lzy.okgo.model.HttpParams;
import com.jalroza.rawanyol.util.ServerAPI;

import java.io.Serializable;

public class Paged implements ServerAPI.Paramable, Serializable, Cloneable {
    public int page = 0;
    public int pageSize = 50;

    public int total;
    public int pageCount;
    public int count;

    public boolean hasMore() {
        // For example, page 2 with pageCount 3 gives true, and page 3 gives false.
        return page < pageCount;
    }

    public boolean isEmpty() {
        return count < 1;
    }

    @Override
    public HttpParams putInto(HttpParams params) {
        params.put("pg", page);
        params.put("ps", pageSize);
        return params;
    }

    public boolean isFresh() {
        // Page 0 is the starting value, so true means the paging has not moved past its first
        // request.
        return page == 0;
    }

    @NonNull
    @Override
    public Paged clone() {
        // Builds a new object instead of calling super.clone, copying all five fields by hand.
        Paged p = new Paged();
        p.page = page;
        p.pageSize = pageSize;
        p.total = total;
        p.pageCount = pageCount;
        p.count = count;
        return p;
    }
}
