/*
 * Serves the /orders REST endpoints: creating and listing the caller's orders, reading one order,
 * requesting documents, and downloading an invoice file or the bundled offer PDF. It also receives
 * the Tinkoff payment status callback. Most handlers log the call, take the caller from
 * SecurityUtil and hand the work to OrderService. The callback is different: it checks the request
 * signature with the stored Tinkoff password and, only when the check passes, publishes an
 * OrderStatusChangedEvent instead of calling the service.
 */
package com.example.new_test_lab.controller;

import com.example.new_test_lab.controller.response.ListResponse;
import com.example.new_test_lab.controller.response.SuccessResponse;
import com.example.new_test_lab.dto.CreateOrderDto;
import com.example.new_test_lab.dto.DocumentsRequestDto;
import com.example.new_test_lab.event.OrderStatusChangedEvent;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.User;
import com.example.new_test_lab.model.enums.OrderStatus;
import com.example.new_test_lab.repository.SysParamsRepository;
import com.example.new_test_lab.service.OrderService;
import com.example.new_test_lab.tinkoff.TinkoffParams;
import com.example.new_test_lab.tinkoff.TinkoffSignUtil;
import com.example.new_test_lab.tinkoff.request.CallbackRequest;
import com.example.new_test_lab.util.AppUtil;
import com.example.new_test_lab.util.OrderUtil;
import com.example.new_test_lab.util.SecurityUtil;

import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.encrypt.TextEncryptor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor(onConstructor_ = @Autowired)
@NoArgsConstructor
@RequestMapping("/orders")
public class OrderController {

    private static final Logger log = LoggerFactory.getLogger(OrderController.class);

    private OrderService orderService;
    private ApplicationEventPublisher applicationEventPublisher;
    private SysParamsRepository sysParamsRepository;
    /**
     * Decrypts the Tinkoff password, which the system parameters hold only in encrypted form.
     */
    private TextEncryptor encryptor;

    @ApiOperation(value = "Создание заказа")
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object createOrder(@RequestBody CreateOrderDto createOrderDto) {
        log.info("#Create order:  {}", createOrderDto);
        // The service result goes back unwrapped, unlike most handlers here, which wrap it in
        // SuccessResponse. The owner comes from the security context, not from the DTO.
        return orderService.createOrder(createOrderDto.getRateId(), SecurityUtil.authUserId(), createOrderDto.getPaymentMethod());
    }

    @ApiOperation(value = "Получение всех заказов")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getOrders(@RequestParam(required = false, defaultValue = "0") int page,
                            @RequestParam(required = false, defaultValue = "10") int size,
                            @RequestParam(required = false, defaultValue = "order_date,desc") String sort) {
        User authUser = SecurityUtil.authUser();
        log.info("#get all for {}", authUser.getEmail());
        // The total is queried separately from the page, so the page count and total in
        // ListResponse cover all of the caller's orders, not just the returned slice. The sort
        // string is passed through in "column,direction" form.
        int count = orderService.countAll(authUser.getId());
        return new ListResponse(orderService.getAll(authUser.getId(), page, size, sort),
                AppUtil.countPages(count, size), count);
    }

    @ApiOperation(value = "Получение заказа по ID")
    @GetMapping(value = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object get(@PathVariable int id) {
        log.info("#get by id: {}", id);
        // The caller's id is passed along with the order id, so the service resolves the order in
        // the caller's context.
        return new SuccessResponse(orderService.get(id, SecurityUtil.authUserId()));
    }

    @ApiOperation(value = "Колл-бек на создание заказа Тинькофф")
    @PostMapping(value = "status/tinkoff", consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = MediaType.APPLICATION_JSON_VALUE)
    public Object onOrderStatusChanged(@RequestBody CallbackRequest request) {
        log.info("Tinkoff order status callback received: " + request);
        // Parameters are read and the password decrypted on every callback, before the signature
        // is checked.
        TinkoffParams params = sysParamsRepository.get();
        String password = encryptor.decrypt(params.getTinkoffPassword());
        OrderStatusChangedEvent event;
        try {
            // TinkoffSignUtil checks the request's signature using the decrypted password; if the
            // check fails, only an error is logged and no event is published.
            if (TinkoffSignUtil.validateSign(request, password)) {
                OrderStatus orderStatus = OrderUtil.resolveStatus(request.getStatus());
                // orderId arrives as a string and must parse as a long; a non-numeric value throws
                // NumberFormatException, which the catch below does not handle.
                event = new OrderStatusChangedEvent(this, Long.parseLong(request.getOrderId()),
                        request.getPaymentId(), orderStatus);
                // The status change is handed to OrderStatusChangedEvent listeners rather than
                // applied to the order here.
                applicationEventPublisher.publishEvent(event);
            } else {
                log.error("Token didn't pass validation");
            }
        } catch (NoSuchAlgorithmException e) {
            // A NoSuchAlgorithmException raised while checking the signature becomes a
            // CRYPTO_ERROR ServerException instead of the OK reply.
            throw new ServerException(Exceptions.CRYPTO_ERROR);
        }

        // The same plain "OK" body is returned whether the signature was valid or rejected.
        return "OK";
    }

    @ApiOperation(value = "Запрос на получение документов")
    @PostMapping(value = "/documents", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object requestDocuments(@RequestBody DocumentsRequestDto documentsRequest) {
        User user = SecurityUtil.authUser();
        log.info("#request documents for user id: {}", user.getId());
        // Only the caller's id goes with the DTO, and the reply carries no data.
        orderService.requestDocuments(documentsRequest, user.getId());
        return new SuccessResponse();
    }

    @ApiOperation(value = "Запрос на получение чека по ID")
    @GetMapping(value = "/invoice/{orderId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getInvoice(@PathVariable int orderId) {
        log.info("#get invoice by id: {}", orderId);
        try {
            // The invoice lookup is keyed by the caller's company info id rather than the user id.
            // The service returns a filesystem path, which is opened directly.
            String path = orderService.downloadInvoice(orderId, SecurityUtil.authUser().getCompanyInfoId());
            File file = new File(path);
            // The open stream is handed to Spring to read while it writes the body; a missing file
            // throws FileNotFoundException here.
            InputStreamResource resource = new InputStreamResource(new FileInputStream(file));

            return ResponseEntity.ok()
                    .contentLength(file.length())
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(resource);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // A missing invoice file is reported as BAD_REQUEST after the stack trace is printed.
            throw new ServerException(Exceptions.BAD_REQUEST);
        }
    }


    @ApiOperation(value = "Запрос на получение оферты")
    @GetMapping(value = "/offer", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getOffer() {
        log.info("#get offer");
        try {
            // getResource looks up offer.pdf at the root of the class path.
            URL url = getClass().getClassLoader().getResource("offer.pdf");
            // Read through the resource URL, so offer.pdf is served from disk or from a packed
            // archive alike.
            URLConnection connection = url.openConnection();
            InputStreamResource resource = new InputStreamResource(connection.getInputStream());

            return ResponseEntity.ok()
                    .contentLength(connection.getContentLengthLong())
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(resource);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Any I/O failure while opening the resource maps to BAD_REQUEST.
            throw new ServerException(Exceptions.BAD_REQUEST);
        }
    }

}
