CREATE TABLE IF NOT EXISTS users (
    id                  BIGSERIAL PRIMARY KEY,
    email               VARCHAR(255) NOT NULL UNIQUE,
    phone               VARCHAR(32) UNIQUE,
    password            VARCHAR(255) NOT NULL,
    confirmed           BOOLEAN NOT NULL DEFAULT FALSE,
    confirmation_code   VARCHAR(64),
    reset_password_code VARCHAR(64),
    enabled             BOOLEAN NOT NULL DEFAULT TRUE,
    registered          TIMESTAMP NOT NULL DEFAULT now(),
    first_name          VARCHAR(255),
    last_name           VARCHAR(255),
    middle_name         VARCHAR(255),
    company_info_id     BIGINT NOT NULL DEFAULT 0,
    parent_id           BIGINT REFERENCES users (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS user_roles (
    user_id BIGINT NOT NULL REFERENCES users (id) ON DELETE CASCADE,
    role    VARCHAR(32) NOT NULL,
    UNIQUE (user_id, role)
);

CREATE TABLE IF NOT EXISTS accounts (
    id                 BIGSERIAL PRIMARY KEY,
    user_id            BIGINT NOT NULL UNIQUE REFERENCES users (id) ON DELETE CASCADE,
    test_balance       INTEGER NOT NULL,
    user_limit         INTEGER NOT NULL,
    subscription_start TIMESTAMP,
    subscription_end   TIMESTAMP
);

CREATE SEQUENCE IF NOT EXISTS company_infos_seq START 1 INCREMENT 1;

CREATE TABLE IF NOT EXISTS company_infos (
    id                    BIGINT PRIMARY KEY,
    type_comp             VARCHAR(16) NOT NULL,
    legal_name_comp       VARCHAR(512) NOT NULL,
    inn                   VARCHAR(32) NOT NULL,
    kpp                   VARCHAR(32) NOT NULL,
    ogrn                  VARCHAR(32),
    bik                   VARCHAR(32),
    payment_account       VARCHAR(64),
    correspondent_account VARCHAR(64),
    bank_name             VARCHAR(512),
    legal_address         VARCHAR(1024),
    actual_address        VARCHAR(1024),
    name_ceo              VARCHAR(512),
    name_post             VARCHAR(512),
    post_address          VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS sections (
    id   BIGSERIAL PRIMARY KEY,
    name VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS topics (
    id         BIGSERIAL PRIMARY KEY,
    name       VARCHAR(256) NOT NULL,
    section_id BIGINT NOT NULL REFERENCES sections (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS questions (
    id                   BIGSERIAL PRIMARY KEY,
    description          TEXT NOT NULL,
    topic_id             BIGINT NOT NULL REFERENCES topics (id) ON DELETE CASCADE,
    level                VARCHAR(16),
    increased_complexity BOOLEAN NOT NULL DEFAULT FALSE,
    type                 VARCHAR(16) NOT NULL
);

CREATE TABLE IF NOT EXISTS answers (
    id          BIGSERIAL PRIMARY KEY,
    question_id BIGINT NOT NULL REFERENCES questions (id) ON DELETE CASCADE,
    description VARCHAR(1024) NOT NULL,
    correct     BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS tests (
    id                   BIGSERIAL PRIMARY KEY,
    name                 VARCHAR(256) NOT NULL,
    description          TEXT,
    duration             INTEGER NOT NULL,
    question_number      INTEGER NOT NULL,
    level                VARCHAR(16),
    position             VARCHAR(16),
    increased_complexity BOOLEAN NOT NULL DEFAULT FALSE,
    created              TIMESTAMP,
    user_id              BIGINT NOT NULL REFERENCES users (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS test_questions (
    test_id     BIGINT NOT NULL REFERENCES tests (id) ON DELETE CASCADE,
    question_id BIGINT NOT NULL REFERENCES questions (id) ON DELETE CASCADE,
    PRIMARY KEY (test_id, question_id)
);

CREATE TABLE IF NOT EXISTS candidate_tests (
    id                      BIGSERIAL PRIMARY KEY,
    test_id                 BIGINT REFERENCES tests (id) ON DELETE SET NULL,
    link_code               VARCHAR(64) NOT NULL UNIQUE,
    name                    VARCHAR(256),
    description             TEXT,
    note                    TEXT,
    candidate_name          VARCHAR(512),
    created                 TIMESTAMP,
    test_started            TIMESTAMP,
    test_finished           TIMESTAMP,
    status                  VARCHAR(16) NOT NULL,
    duration                INTEGER,
    correct_question_number INTEGER,
    question_number         INTEGER NOT NULL,
    level                   VARCHAR(16),
    position                VARCHAR(16),
    not_viewed              BOOLEAN NOT NULL DEFAULT FALSE,
    increased_complexity    BOOLEAN NOT NULL DEFAULT FALSE,
    archived                BOOLEAN NOT NULL DEFAULT FALSE,
    user_id                 BIGINT NOT NULL REFERENCES users (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS candidate_questions (
    id                BIGSERIAL PRIMARY KEY,
    candidate_test_id BIGINT NOT NULL REFERENCES candidate_tests (id) ON DELETE CASCADE,
    description       TEXT NOT NULL,
    topic_name        VARCHAR(256),
    type              VARCHAR(16) NOT NULL,
    answered          BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS candidate_answers (
    id                    BIGSERIAL PRIMARY KEY,
    candidate_question_id BIGINT NOT NULL REFERENCES candidate_questions (id) ON DELETE CASCADE,
    description           VARCHAR(1024) NOT NULL,
    correct               BOOLEAN NOT NULL DEFAULT FALSE,
    selected              BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS result_codes (
    id                BIGSERIAL PRIMARY KEY,
    code              VARCHAR(64) NOT NULL UNIQUE,
    candidate_test_id BIGINT NOT NULL REFERENCES candidate_tests (id) ON DELETE CASCADE,
    can_view_answers  BOOLEAN NOT NULL DEFAULT FALSE,
    ttl               BIGINT NOT NULL,
    created_at        TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS rates (
    id                BIGSERIAL PRIMARY KEY,
    name              VARCHAR(256) NOT NULL,
    bill_price        DOUBLE PRECISION NOT NULL,
    test_amount       INTEGER NOT NULL,
    subscription_days INTEGER NOT NULL
);

CREATE TABLE IF NOT EXISTS orders (
    id                       BIGSERIAL PRIMARY KEY,
    external_order_id        VARCHAR(64),
    payment_method           VARCHAR(16) NOT NULL,
    amount                   DOUBLE PRECISION NOT NULL,
    test_quantity            INTEGER NOT NULL,
    subscription_days        INTEGER NOT NULL,
    order_status             VARCHAR(16) NOT NULL,
    rate_id                  BIGINT REFERENCES rates (id) ON DELETE SET NULL,
    user_id                  BIGINT NOT NULL REFERENCES users (id) ON DELETE CASCADE,
    order_date               TIMESTAMP NOT NULL,
    payment_date             TIMESTAMP,
    documents_requested_date TIMESTAMP,
    documents_responded_date TIMESTAMP,
    documents_post_name      VARCHAR(512),
    documents_post_address   VARCHAR(1024)
);

CREATE OR REPLACE VIEW orders_view AS
SELECT o.id, o.external_order_id, o.payment_method, o.amount, o.test_quantity, o.order_status, o.rate_id,
       o.user_id, u.email, ci.legal_name_comp, o.order_date, o.payment_date,
       o.documents_requested_date IS NOT NULL AS documents_requested,
       o.documents_responded_date IS NOT NULL AS documents_responded,
       o.documents_requested_date, o.documents_responded_date, o.documents_post_name, o.documents_post_address
  FROM orders o
  JOIN users u ON u.id = o.user_id
  LEFT JOIN company_infos ci ON ci.id = u.company_info_id;

CREATE TABLE IF NOT EXISTS sys_params (
    sys_params_id                       SERIAL PRIMARY KEY,
    smtp_user                           VARCHAR(255),
    smtp_password                       VARCHAR(1024),
    smtp_host                           VARCHAR(255),
    smtp_port                           INTEGER,
    smtp_email                          VARCHAR(255),
    email_name                          VARCHAR(255),
    email_register_confirmation_subject VARCHAR(255),
    email_register_confirmation_message TEXT,
    email_reset_password_subject        VARCHAR(255),
    email_reset_password_message        TEXT,
    email_finish_test_subject           VARCHAR(255),
    email_finish_test_message           TEXT,
    default_test_balance                INTEGER NOT NULL,
    default_subscription_days           INTEGER NOT NULL,
    default_user_limit                  INTEGER NOT NULL,
    tinkoff_url                         VARCHAR(255),
    tinkoff_terminal_key                VARCHAR(255),
    tinkoff_password                    VARCHAR(1024),
    temp_invoice_store_path             VARCHAR(1024) NOT NULL
);

INSERT INTO sys_params (email_register_confirmation_subject, email_register_confirmation_message,
                        email_reset_password_subject, email_reset_password_message,
                        email_finish_test_subject, email_finish_test_message,
                        default_test_balance, default_subscription_days, default_user_limit, temp_invoice_store_path)
SELECT 'Registration', 'Login: [$CONFIRMATION_EMAIL$], password: [$CONFIRMATION_PASSWORD$], confirmation code: [$CONFIRMATION_CODE$]',
       'Password reset', 'Password reset code: [$RESET_PASSWORD$]',
       'Test finished', '[$CANDIDATE_NAME$] finished the test [$TEST_NAME$] (id [$TEST_ID$]) with [$TEST_RESULT$]% correct',
       3, 30, 3, '/tmp/new_test_lab_invoice_%d%s.docx'
 WHERE NOT EXISTS (SELECT 1 FROM sys_params);
