// Stand-in for the maker's utility library (commonbase): a paged query whose param is an example.
package com.ellerix.commonbase.domain.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class PageQuery<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T param;
    private int pageNum = 1;
    private int pageSize = 10;
}
