/*
 * Request data linking an order id to a name and a postal address for sending documents. None of
 * the fields are validated.
 */
package com.example.new_test_lab.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DocumentsRequestDto {
    /**
     * Because orderId is a primitive long, it can never be null. When a JSON body omits it, it
     * stays 0, so callers cannot tell "missing" apart from id 0.
     */
    private long orderId;
    private String documentsPostName;
    private String documentsPostAddress;

    public long getOrderId() {return orderId;}
    public String getDocumentsPostName() {return documentsPostName;}
    public String getDocumentsPostAddress() {return documentsPostAddress;}

    public void setOrderId(long orderId) {this.orderId = orderId;}
    public void setDocumentsPostName(String documentsPostName) {this.documentsPostName = documentsPostName;}
    public void setDocumentsPostAddress(String documentsPostAddress) {this.documentsPostAddress = documentsPostAddress;}
}
