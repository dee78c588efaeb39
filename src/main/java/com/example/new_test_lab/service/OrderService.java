package com.example.new_test_lab.service;

import com.example.new_test_lab.dto.DocumentsRequestDto;
import com.example.new_test_lab.dto.OrderDto;
import com.example.new_test_lab.model.Order;
import com.example.new_test_lab.model.OrderView;
import com.example.new_test_lab.model.enums.PaymentMethod;

import java.util.List;

/**
 * Orders are read per user; a superuser sees every order.
 */
public interface OrderService {

    OrderDto createOrder(long rateId, long userId, PaymentMethod paymentMethod);

    Order get(long id, long userId);

    List<OrderView> getAll(long userId, int page, int size, String sort);

    int countAll(long userId);

    void requestDocuments(DocumentsRequestDto documentsRequest, long userId);

    /**
     * Writes the invoice of one order for the given company and returns the path of the file.
     */
    String downloadInvoice(long orderId, long companyInfoId);
}
