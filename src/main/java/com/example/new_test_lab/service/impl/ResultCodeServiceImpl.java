/*
 * Issues result codes for finished candidate tests, lists them for a user, and removes them once
 * their time-to-live has passed. create rejects a candidate test unless its status is FINISHED,
 * then stores a random code with the configured ttl and the current time. The scheduled cleanup
 * later compares those two stored values against the clock. The list methods first resolve the
 * user's candidate tests and return an empty list when none are found.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.dto.CreateResultCodeDto;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.ResultCode;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.repository.CandidateTestRepository;
import com.example.new_test_lab.repository.ResultCodeRepository;
import com.example.new_test_lab.service.ResultCodeService;
import com.example.new_test_lab.util.AppUtil;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ResultCodeServiceImpl implements ResultCodeService {

    private static final Logger log = LoggerFactory.getLogger(ResultCodeServiceImpl.class);
    /**
     * Fixed delay in milliseconds: each cleanup run starts 60000 ms, one minute, after the
     * previous run ends.
     */
    private static final int SCHEDULER_DELAY = 60000;
    private static final int CODE_LENGTH = 32;

    /**
     * Lifetime of a new code in seconds, since isExpired adds it with plusSeconds: 864000 s is 10
     * days.
     */
    @Value("864000")
    private Long ttl;

    private final ResultCodeRepository resultCodeRepository;
    private final CandidateTestRepository candidateTestRepository;

    @Override
    public ResultCode create(CreateResultCodeDto resultCodeDto) {
        CandidateTest candidateTest = candidateTestRepository.getById(resultCodeDto.getCandidateTestId());
        checkFinished(candidateTest);
        ResultCode resultCode = new ResultCode();
        resultCode.setCode(AppUtil.getRandomCode(CODE_LENGTH));
        resultCode.setCandidateTestId(resultCodeDto.getCandidateTestId());
        resultCode.setCanViewAnswers(resultCodeDto.isCanViewAnswers());
        resultCode.setTtl(this.ttl);
        resultCode.setCreatedAt(LocalDateTime.now());
        return resultCodeRepository.save(resultCode);
    }

    @Override
    public ResultCode getByCode(String code) {
        return this.resultCodeRepository.findByCode(code);
    }

    @Override
    public List<ResultCode> findAllWithCandidateTestId(Long candidateTestId, Long userId) {
        // Codes are returned only if this candidate test is found for the given user; otherwise
        // the result is an empty list, not an error.
        CandidateTest candidateTest = candidateTestRepository.getByIdAndUserIds(candidateTestId, userId);
        if (candidateTest != null) {
            return resultCodeRepository.findByCandidateTestId(candidateTestId);
        }
        return Collections.emptyList();
    }

    @Override
    public List<ResultCode> findAll(Long userId) {
        List<CandidateTest> candidateTests = candidateTestRepository.getAll(userId);
        // The ids of all the user's candidate tests are collected and used in a single IN lookup
        // for their codes.
        if (candidateTests != null) {
            return resultCodeRepository.findByCandidateTestIdIn(candidateTests.stream().map(CandidateTest::getId).collect(Collectors.toList()));
        }
        return Collections.emptyList();
    }

    // Periodically removes result codes whose ttl has passed
    @Async
    @Scheduled(fixedDelay = SCHEDULER_DELAY)
    @Transactional(propagation = Propagation.NEVER)
    public void checkExpiredResultCodes() {
        // The time is read once, so every code in this run is compared against the same instant.
        // All codes are loaded and filtered in memory, and each expired code is deleted by its own
        // repository call.
        LocalDateTime now = LocalDateTime.now();
        List<ResultCode> resultCodes = resultCodeRepository.findAll();
        resultCodes.stream()
                .filter(resultCode -> isExpired(resultCode, now))
                .forEach(resultCodeRepository::delete);
    }

    private boolean isExpired(ResultCode resultCode, LocalDateTime now) {
        // The comparison is strictly after: a code created at time T with ttl 60 is still kept at
        // exactly T+60s and is removed on the first run after that.
        return now.isAfter(resultCode.getCreatedAt().plusSeconds(resultCode.getTtl()));
    }

    private void checkFinished(CandidateTest candidateTest) {
        // Any status other than FINISHED stops create before a code is generated or saved.
        if (candidateTest.getStatus() != CandidateTestStatus.FINISHED) {
            throw new ServerException(Exceptions.WRONG_STATUS);
        }
    }
}
