/*
 * Handles orders for rates. `createOrder` saves an order and, for bank cards, starts a payment
 * through the lazily injected tinkoff client. Reads let a superuser see every order and others
 * only their own. A status-change event applies a confirmed payment to the owner's account.
 * `requestDocuments` stores postal details. `downloadInvoice` fills a classpath .docx template
 * from the order, company info and rate, writes it to a configured path and returns that path.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.dto.DocumentsRequestDto;
import com.example.new_test_lab.dto.OrderDto;
import com.example.new_test_lab.event.OrderStatusChangedEvent;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.Order;
import com.example.new_test_lab.model.OrderView;
import com.example.new_test_lab.model.enums.OrderStatus;
import com.example.new_test_lab.model.enums.PaymentMethod;
import com.example.new_test_lab.model.enums.Role;
import com.example.new_test_lab.repository.AccountRepository;
import com.example.new_test_lab.repository.OrderRepository;
import com.example.new_test_lab.repository.RateRepository;
import com.example.new_test_lab.repository.SysParamsRepository;
import com.example.new_test_lab.repository.UserRepository;
import com.example.new_test_lab.service.CompanyInfoService;
import com.example.new_test_lab.service.OrderService;
import com.example.new_test_lab.tinkoff.Tinkoff;
import com.example.new_test_lab.tinkoff.model.Payment;
import com.example.new_test_lab.util.OrderUtil;
import com.example.new_test_lab.util.docx.DocxConstants;
import com.example.new_test_lab.util.docx.DocxReplacer;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.example.new_test_lab.util.ValidationUtil.checkNotFoundWithId;

@Service
@Transactional(readOnly = true)
public class OrderServiceImpl implements OrderService {
    private static final Logger log = LoggerFactory.getLogger(OrderServiceImpl.class);

    private OrderRepository orderRepository;
    private RateRepository rateRepository;
    private AccountRepository accountRepository;
    private UserRepository userRepository;
    private CompanyInfoService companyInfoService;
    private SysParamsRepository sysParamsRepository;

    @Lazy
    @Autowired
    private Tinkoff tinkoff;

    public OrderServiceImpl(OrderRepository orderRepository, RateRepository rateRepository,
                            AccountRepository accountRepository, UserRepository userRepository,
                            SysParamsRepository sysParamsRepository, CompanyInfoService companyInfoService) {
        this.orderRepository = orderRepository;
        this.rateRepository = rateRepository;
        this.accountRepository = accountRepository;
        this.userRepository = userRepository;
        this.sysParamsRepository = sysParamsRepository;
        this.companyInfoService = companyInfoService;
    }

    @Override
    @Transactional
    public OrderDto createOrder(long rateId, long userId, PaymentMethod paymentMethod) {
        var rate = checkNotFoundWithId(rateRepository.get(rateId), rateId);
        var order = OrderUtil.createNewOrder(rate, userId, paymentMethod);
        // The order is saved before the payment starts, so its generated id can be sent as the
        // payment's order id.
        orderRepository.save(order);
        String paymentUrl = null;
        // Methods are compared by code, and only `BANK_CARD` starts an external payment. Other
        // methods return a null payment URL.
        if (PaymentMethod.BANK_CARD.getCode().equals(paymentMethod.getCode())) {
            // The amount is converted by `OrderUtil` to the smallest currency unit before being
            // sent. The returned payment id is stored on the order with a second save.
            final Payment payment = tinkoff.initPayment(order.getId(), OrderUtil.getAmountInSmallestUnit(order.getAmount()));
            order.setExternalOrderId(payment.getPaymentId());
            orderRepository.save(order);
            paymentUrl = payment.getPaymentURL();
        }
        return new OrderDto(order.getId(), paymentUrl);
    }

    @Override
    public Order get(long id, long userId) {
        Order order = checkNotFoundWithId(orderRepository.get(id), id);
        // A superuser may read any order. Anyone else gets the same not-found error for another
        // user's order as for a missing id.
        if (userRepository.hasRole(userId, Role.ROLE_SUPERUSER)) {
            return order;
        }
        return checkNotFoundWithId((order.getUserId() == userId ? order : null), id);
    }

    @Override
    public List<OrderView> getAll(long userId, int page, int size, String sort) {
        // Superusers get every order paged; other users get only their own. `countAll` below
        // applies the same split so page counts match.
        if (userRepository.hasRole(userId, Role.ROLE_SUPERUSER)) {
            return orderRepository.getAll(page, size, sort);
        }
        return orderRepository.getAll(userId, page, size, sort);
    }

    @Override
    public int countAll(long userId) {
        if (userRepository.hasRole(userId, Role.ROLE_SUPERUSER)) {
            return orderRepository.countAll();
        }
        return orderRepository.countAll(userId);
    }

    /**
     * Runs when an `OrderStatusChangedEvent` is published, by default in the publisher's thread.
     * An unknown order id is only logged, and the event is ignored.
     */
    @Transactional
    @EventListener
    public void onOrderStatusChanged(OrderStatusChangedEvent event) {
        var order = orderRepository.get(event.getOrderId());
        if (order == null) {
            log.error("Order with order id {} not found", event.getOrderId());
            return;
        }
        // The account is credited only on the change into CONFIRMED, so a repeated confirmation
        // does not apply twice. The balance is replaced, not added to: a balance of 3 with a
        // 10-test order becomes 10. The subscription runs from now for the order's number of days.
        if (event.getStatus() == OrderStatus.CONFIRMED && order.getOrderStatus() != OrderStatus.CONFIRMED) {
            var account = accountRepository.get(order.getUserId());
            account.setTestBalance(order.getTestQuantity());
            account.setSubscriptionStart(LocalDateTime.now());
            account.setSubscriptionEnd(LocalDateTime.now().plusDays(order.getSubscriptionDays()));
            accountRepository.save(account);
        }
        // The new status is stored for every event, whether or not the account was credited.
        order.setOrderStatus(event.getStatus());
        orderRepository.save(order);
    }
    @Override
    @Transactional
    public void requestDocuments(DocumentsRequestDto documentsRequest, long userId) {
        // `get` applies the owner-or-superuser rule and throws not-found itself for missing or
        // foreign orders. The request time is stored as the current time.
        Order order = get(documentsRequest.getOrderId(), userId);
        if (order == null) {
            throw new ServerException(Exceptions.NOT_FOUND);
        }
        order.setDocumentsPostName(documentsRequest.getDocumentsPostName());
        order.setDocumentsPostAddress(documentsRequest.getDocumentsPostAddress());
        order.setDocumentsRequestedDate(LocalDateTime.now());

        orderRepository.save(order);
    }

    @Override
    @Transactional
    public String downloadInvoice(long orderId, long companyInfoId) {
        // An id of 0 means the user has no company info yet, and this is reported as
        // `FILL_COMPANY_INFO` before any lookup.
        if (companyInfoId == 0) {
            throw new ServerException(Exceptions.FILL_COMPANY_INFO);
        }
        var order = orderRepository.get(orderId);
        if (order == null) {
            log.error("Order with order id {} not found", orderId);
            throw new ServerException(Exceptions.BAD_REQUEST);
        }
        var companyInfo = companyInfoService.findCompanyInfoById(companyInfoId);
        if (companyInfo == null) {
            log.error("Company Info with order id {} not found", companyInfoId);
            throw new ServerException(Exceptions.BAD_REQUEST);
        }
        var rate = rateRepository.get(order.getRateId());
        if (rate == null) {
            log.error("Rate with order id {} not found", order.getRateId());
            throw new ServerException(Exceptions.BAD_REQUEST);
        }
        var sysParams = sysParamsRepository.get();
        // The configured storage path is a format string filled with the order id and the order
        // date in the document-name pattern.
        String resultFile = String.format(sysParams.getTempInvoiceStorePath(), order.getId(), order.getOrderDate().format(DateTimeFormatter.ofPattern(DocxConstants.DOCUMENT_NAME_DATE_PATTERN)));

        try {
            // The invoice template `order.docx` is read from the classpath.
            DocxReplacer docxView = new DocxReplacer(getClass().getClassLoader().getResourceAsStream("order.docx"));

            // The anonymous `HashMap` subclass maps each template placeholder to its text, reading
            // the order, company info and rate captured from this method.
            Map<String, String> input = new HashMap<String, String>() {{
                put(DocxConstants.PLACEHOLDER_ID, order.getId().toString());
                put(DocxConstants.PLACEHOLDER_ORDER_DATE, order.getOrderDate().format(DateTimeFormatter.ofPattern(DocxConstants.DOCUMENT_DATE_PATTERN)));
                put(DocxConstants.PLACEHOLDER_TYPE_COMP, companyInfo.getTypeComp()); //Тип организации - ООО
                put(DocxConstants.PLACEHOLDER_LEGAL_NAME_COMP, companyInfo.getLegalNameComp());
                put(DocxConstants.PLACEHOLDER_INN, companyInfo.getInn());
                put(DocxConstants.PLACEHOLDER_KPP, companyInfo.getKpp());
                put(DocxConstants.PLACEHOLDER_POST_ADDRESS, companyInfo.getPostAddress());
                put(DocxConstants.PLACEHOLDER_RATE_NAME, rate.getName());
                put(DocxConstants.PLACEHOLDER_BILL_PRICE, new DecimalFormat(DocxConstants.DOCUMENT_PRICE_PATTERN).format(rate.getBillPrice()));
                // The tax line is the bill price times `NDS_PERCENT`, formatted with the same
                // price pattern as the bill price.
                put(DocxConstants.PLACEHOLDER_NDS_PRICE, new DecimalFormat(DocxConstants.DOCUMENT_PRICE_PATTERN).format(rate.getBillPrice() * DocxConstants.NDS_PERCENT));
                // The payment deadline is the order date plus `INVOICE_VALID_FOR_2_WEEKS` days, in
                // the document date pattern.
                put(DocxConstants.PLACEHOLDER_PAYMENT_UNTIL_DATE, order.getOrderDate().plusDays(DocxConstants.INVOICE_VALID_FOR_2_WEEKS).format(DateTimeFormatter.ofPattern(DocxConstants.DOCUMENT_DATE_PATTERN)));
            }};

            docxView.replace(input);
            docxView.writeAndClose(resultFile);

        } catch (InvalidFormatException ex) {
            // A Jackson format error is only printed, so the flow continues to the file check
            // below. I/O and POI format errors are rethrown as `RuntimeException`.
            ex.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            throw new RuntimeException(e);
        }
        // The path is returned only if the file now exists on disk; otherwise the failure is
        // logged and `BAD_REQUEST` is thrown.
        if (Files.exists(Paths.get(resultFile))) {
            return resultFile;
        } else {
            log.error("Can't create invoice file {}", orderId);
            throw new ServerException(Exceptions.BAD_REQUEST);
        }
    }
}
