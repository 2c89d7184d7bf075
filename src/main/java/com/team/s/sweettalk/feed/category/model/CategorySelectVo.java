/*
 * Mutable holder pairing a CategoryVo with a Boolean use flag; the no-arg constructor leaves both
 * null.
 */
package com.team.s.sweettalk.feed.category.model;

import com.team.s.sweettalk.feed.model.CategoryVo;

public class CategorySelectVo {
    private CategoryVo category;
    private Boolean useYn;
    public CategorySelectVo(){}
    /**
     * The primitive boolean is autoboxed into the field, so this path never leaves useYn null.
     */
    public CategorySelectVo(CategoryVo category, boolean useYn){
        this.category = category;
        this.useYn = useYn;
    }

    public CategoryVo getCategory() {
        return category;
    }

    public void setCategory(CategoryVo category) {
        this.category = category;
    }

    public Boolean getUseYn() {
        return useYn;
    }

    public void setUseYn(Boolean useYn) {
        this.useYn = useYn;
    }
}
