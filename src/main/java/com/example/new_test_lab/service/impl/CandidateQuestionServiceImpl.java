/*
 * Serves a candidate's questions and answers by resolving the test from either its link code or a
 * result code, then checking the test's status before touching its questions. Reads run in a
 * read-only transaction from the class-level annotation; answer overrides it with a writable one
 * so the answered flag and the selected answers are saved together. Link-code calls require the
 * test to be IN_PROGRESS, while result-code calls require it to be FINISHED and the code to allow
 * viewing answers.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.ResultCode;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.repository.CandidateAnswerRepository;
import com.example.new_test_lab.repository.CandidateQuestionRepository;
import com.example.new_test_lab.repository.CandidateTestRepository;
import com.example.new_test_lab.repository.ResultCodeRepository;
import com.example.new_test_lab.service.CandidateQuestionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.example.new_test_lab.util.ValidationUtil.checkNotFound;
import static com.example.new_test_lab.util.ValidationUtil.checkNotFoundWithId;

@Service
@Transactional(readOnly = true)
public class CandidateQuestionServiceImpl implements CandidateQuestionService {

    private static final Logger log = LoggerFactory.getLogger(CandidateQuestionServiceImpl.class);

    /**
     * Repositories are set once in the constructor; the service keeps no other state.
     */
    private CandidateTestRepository candidateTestRepository;
    private CandidateQuestionRepository candidateQuestionRepository;
    private CandidateAnswerRepository candidateAnswerRepository;
    private ResultCodeRepository resultCodeRepository;

    /**
     * Passes the ids straight to the repository, with no status or ownership check.
     */
    @Override
    public List<CandidateAnswer> getAnswers(long... candidateQuestionIds) {
        return candidateAnswerRepository.getByQuestionId(candidateQuestionIds);
    }

    /**
     * Accepts one submission per question. An empty answerIds list still marks the question
     * answered, with nothing selected.
     */
    @Override
    @Transactional
    public void answer(String linkCode, Long questionId, List<Long> answerIds) {
        log.info("Putting answer for question with id={} test with link code {}", questionId, linkCode);

        CandidateTest candidateTest = checkNotFound(candidateTestRepository.getByCode(linkCode), "link code=" + linkCode);

        checkInProgress(candidateTest);

        CandidateQuestion question = checkNotFoundWithId(
                candidateQuestionRepository.get(candidateTest.getId(), questionId),
                questionId
        );

        List<CandidateAnswer> answers = new ArrayList<>();

        // Checked only after the question is found, so a repeat submission fails with
        // QUESTIONS_ALREADY_ANSWERED instead of adding more selections.
        if (question.isAnswered()) {
            throw new ServerException(Exceptions.QUESTIONS_ALREADY_ANSWERED);
        }

        question.setAnswered(true);

        answerIds.forEach(id -> {
            // Each answer is looked up by its id together with questionId, so an id that belongs
            // to another question is reported as not found.
            CandidateAnswer answer = checkNotFoundWithId(
                    candidateAnswerRepository.get(id, questionId),
                    id
            );

            answer.setSelected(true);

            answers.add(answer);
        });

        // Both saves come after every answer id has been resolved, so a missing id throws before
        // either of them runs.
        candidateQuestionRepository.save(question);
        candidateAnswerRepository.saveAll(answers);
    }

    /**
     * Uses a raw test id with no status check, unlike the link-code and result-code variants.
     */
    @Override
    public List<CandidateQuestion> getQuestionsByTestId(long candidateTestId, int page, int size) {
        log.info("Getting questions by test id={}", candidateTestId);

        return candidateQuestionRepository.getByTestId(candidateTestId, page, size);
    }

    /**
     * Candidate-facing paging: the link code must resolve to a test that is IN_PROGRESS, otherwise
     * WRONG_STATUS is thrown.
     */
    @Override
    public List<CandidateQuestion> getQuestionsByLinkCode(String linkCode, int page, int size) {
        CandidateTest candidateTest = checkNotFound(candidateTestRepository.getByCode(linkCode), "link code=" + linkCode);

        checkInProgress(candidateTest);

        return candidateQuestionRepository.getByTestId(candidateTest.getId(), page, size);
    }

    @Override
    public List<CandidateQuestion> getAllQuestionsByResultCode(String resultCode) {
        ResultCode code = checkNotFound(resultCodeRepository.findByCode(resultCode), "result code=" + resultCode);

        // A code without view permission yields null here, whereas getQuestionsByResultCode throws
        // CAN_NOT_VIEW_ANSWERS for the same case.
        if (!code.isCanViewAnswers()) {
            return null;
        }
        CandidateTest candidateTest = checkNotFound(candidateTestRepository.getById(code.getCandidateTestId()), "id=" + code.getCandidateTestId());

        checkFinished(candidateTest);

        List<CandidateQuestion> result = candidateQuestionRepository.getByTestId(candidateTest.getId());
        // A null repository result becomes an empty list, so this method returns null only when
        // viewing is not allowed.
        return result == null ? Collections.emptyList() : result;
    }

    @Override
    public List<CandidateQuestion> getQuestionsByResultCode(String resultCode, int page, int size) {
        ResultCode code = checkNotFound(resultCodeRepository.findByCode(resultCode), "result code=" + resultCode);

        if (!code.isCanViewAnswers()) {
            throw new ServerException(Exceptions.CAN_NOT_VIEW_ANSWERS);
        }
        CandidateTest candidateTest = checkNotFound(candidateTestRepository.getById(code.getCandidateTestId()), "id=" + code.getCandidateTestId());

        checkFinished(candidateTest);

        return candidateQuestionRepository.getByTestId(candidateTest.getId(), page, size);
    }

    /**
     * Any status other than IN_PROGRESS raises WRONG_STATUS, the same code that checkFinished
     * uses, so the exception alone does not tell which status was expected.
     */
    private void checkInProgress(CandidateTest candidateTest) {
        if (candidateTest.getStatus() != CandidateTestStatus.IN_PROGRESS) {
            throw new ServerException(Exceptions.WRONG_STATUS);
        }
    }

    private void checkFinished(CandidateTest candidateTest) {
        if (candidateTest.getStatus() != CandidateTestStatus.FINISHED) {
            throw new ServerException(Exceptions.WRONG_STATUS);
        }
    }

    public CandidateQuestionServiceImpl(CandidateTestRepository candidateTestRepository, CandidateQuestionRepository candidateQuestionRepository, CandidateAnswerRepository candidateAnswerRepository, ResultCodeRepository resultCodeRepository) {
        this.candidateTestRepository = candidateTestRepository;
        this.candidateQuestionRepository = candidateQuestionRepository;
        this.candidateAnswerRepository = candidateAnswerRepository;
        this.resultCodeRepository = resultCodeRepository;
    }
}
