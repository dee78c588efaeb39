/*
 * Wraps a Rate with a test price and a profit for output. It has no setters or no-argument
 * constructor, so it is built only through the three-argument constructor.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.Rate;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

public class RateDto {
    @JsonUnwrapped
    private Rate rate;
    private Double testPrice;
    private Double profit;

    public RateDto(Rate rate, Double testPrice, Double profit) {
        this.rate = rate;
        this.testPrice = testPrice;
        this.profit = profit;
    }

    public Rate getRate() {return rate;}
    public Double getTestPrice() {return testPrice;}
    public Double getProfit() {return profit;}
}
