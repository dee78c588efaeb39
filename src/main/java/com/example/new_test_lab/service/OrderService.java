package com.example.new_test_lab.service;

import com.example.new_test_lab.dto.DocumentsRequestDto;
import com.example.new_test_lab.dto.OrderDto;
import com.example.new_test_lab.model.Order;
import com.example.new_test_lab.model.OrderView;
import com.example.new_test_lab.model.enums.PaymentMethod;

import java.util.List;

/**
 * Orders are read per authenticated user; document requests are addressed by order id alone.
 */
public interface OrderService {

    OrderDto createOrder(long userId, long tariffId, PaymentMethod paymentMethod);

    Order get(long authUserId, long orderId);

    List<OrderView> getAll(long authUserId, int page, int size, String sort);

    int countAll(long authUserId);

    void requestDocuments(DocumentsRequestDto requestDto, long orderId);

    /**
     * Returns the invoice for one order of the given user as a string.
     */
    String downloadInvoice(long authUserId, long orderId);
}
