/*
 * Pairs a category String with a list of ModelPlanSub objects behind public accessors.
 */
package com.velvino.mobrecharge;

import java.util.List;

public class ModelPlanMain {

    private String category;
    private List<ModelPlanSub> plandetails;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ModelPlanSub> getPlandetails() {
        return plandetails;
    }

    /**
     * The list is stored by reference, not copied, so later changes to it are seen through
     * getPlandetails.
     */
    public void setPlandetails(List<ModelPlanSub> plandetails) {
        this.plandetails = plandetails;
    }
}
