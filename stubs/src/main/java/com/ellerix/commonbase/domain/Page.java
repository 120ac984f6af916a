// Stand-in for the maker's utility library (commonbase): a page of rows.
package com.ellerix.commonbase.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private long total;
    private int totalPage;
    private List<T> rows;
}
